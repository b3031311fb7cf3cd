/*
 * Background thread that waits one second, runs a language sync over the current database
 * connection, and then cancels the given progress dialog whatever the outcome. Errors are logged
 * under Acc624.
 */
package app.main;

import android.app.Dialog;
import android.app.ProgressDialog;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.LanguageSync;

import arb.mhm.arbstandard.ArbGlobal;

public final class SyncWaitThread extends Thread {
    public final ProgressDialog progressDialog;

    public SyncWaitThread(ProgressDialog dialog) {
        this.progressDialog = dialog;
    }

    public final void run() {
        Dialog dialog = progressDialog;
        try {
            Thread.sleep(1000);
            new LanguageSync(AppDatabase.getConnection()).syncLanguages(false);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc624", ex);
        } finally {
            // This is in finally, so the dialog closes even when the sleep is interrupted or the
            // sync throws.
            dialog.cancel();
        }
    }
}
