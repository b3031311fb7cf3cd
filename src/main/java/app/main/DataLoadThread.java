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
            // Both values are captured before onSettingsChanged and saveSettings run, and those
            // earlier values are passed to DeferredRefreshTask.
            int i = DbOptions.lastIndex;
            boolean flag = DbOptions.isTrainingMode;
            activity.onSettingsChanged();
            SettingsActivity.saveSettings();
            activity.runOnUiThread(new DeferredRefreshTask(activity, i, flag));
            // If any earlier step throws, the dialog is not cancelled and only the error is
            // logged.
            this.progressDialog.cancel();
        } catch (Exception e) {
            ArbGlobal.addError("Acc526", e);
        }
    }

    public DataLoadThread(SettingsActivity activity, ProgressDialog progressDialog) {
        super();
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
}
