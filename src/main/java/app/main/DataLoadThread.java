/*
 * Runs settings work off the UI thread. It captures DbOptions.lastIndex and isTrainingMode, lets
 * the activity apply and save its settings, then posts a DeferredRefreshTask with those captured
 * values to the UI thread. Any exception is logged under an error code.
 */
package app.main;

import acc.app.accapp.SettingsActivity;

import android.app.ProgressDialog;

import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbGlobal;

public final class DataLoadThread extends Thread {
    public final SettingsActivity activity;
    public final ProgressDialog progressDialog;

    @Override
    public void run() {
        SettingsActivity activity = this.activity;
        try {
            Thread.sleep(1L);
            // These values are read before onSettingsChanged and saveSettings run, so the refresh
            // task gets them as they were at that point.
            int i = DbOptions.lastIndex;
            boolean flag = DbOptions.isTrainingMode;
            activity.onSettingsChanged();
            SettingsActivity.saveSettings();
            activity.runOnUiThread(new DeferredRefreshTask(activity, i, flag));
        } catch (Exception e) {
            ArbGlobal.addError("Acc526", e);
        } finally {
            // The dialog is cancelled whether or not an earlier step throws.
            this.progressDialog.cancel();
        }
    }

    public DataLoadThread(SettingsActivity activity, ProgressDialog progressDialog) {
        super();
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
}
