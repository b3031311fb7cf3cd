/*
 * Background thread that runs MigrateBilling.migrateBills with the owner screen, the before-today
 * flag and the user guids. Afterwards it dismisses the progress dialog and re-enables the view, if
 * one was given, on the UI thread.
 */
package app;

import acc.app.accapp.MigrateBilling;

import android.app.ProgressDialog;
import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Runs the merge of the closed POS bills off the UI thread, then closes the wait and enables the
 * button again.
 */
public final class MigrateBillsThread extends Thread {
    public final MigrateBilling owner;
    public final boolean beforeToday;
    public final String userGuids;
    public final ProgressDialog progress;
    public final View view;

    public MigrateBillsThread(MigrateBilling owner, boolean beforeToday, String userGuids, ProgressDialog progress, View view) {
        this.owner = owner;
        this.beforeToday = beforeToday;
        this.userGuids = userGuids;
        this.progress = progress;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            MigrateBilling.migrateBills(owner, beforeToday, userGuids);
        } catch (Exception e) {
            ArbGlobal.addError("Acc942", e);
        } finally {
            // In finally, so the wait dialog closes and the button comes back whether the merge
            // succeeds or throws.
            progress.dismiss();
            if (view != null) {
                // View changes must run on the UI thread, and a null view is skipped.
                owner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                });
            }
        }
    }
}
