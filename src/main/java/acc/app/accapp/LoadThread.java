/*
 * Loads the per-user totals on a worker thread, wraps them in an AdminAdapter, and posts a
 * ShowAdminListRunnable to the owning PosAdmin's UI thread to show them.
 */
package acc.app.accapp;

import account.db.arbdatabase.UserTotalRow;

import app.main.AdminAdapter;
import app.main.AppSettings;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class LoadThread extends Thread {
    public final PosAdmin owner;
    public final ProgressDialog progress;

    public LoadThread(PosAdmin owner, ProgressDialog progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        PosAdmin owner = this.owner;
        ProgressDialog progress = this.progress;

        try {
            Thread.sleep(1);

            UserTotalRow[] array = AppSettings.getUsersTotals();
            AdminAdapter adapter = new AdminAdapter(owner, array);
            owner.runOnUiThread(new ShowAdminListRunnable(this, adapter));
        } catch (Exception e) {
            ArbGlobal.addError("Acc526", e);
        } finally {
            // Runs in finally, so the dialog opened by PosAdmin.loadData is closed even when
            // loading throws and the error is only logged.
            progress.cancel();
        }
    }
}
