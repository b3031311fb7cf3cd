/*
 * Background thread that loads report files for a fixed set of twelve report names through
 * SyncHelper, then pauses for one second. The loading happens only when the database connection
 * check passes and the client type is MSSQL. The progress dialog passed in is dismissed in
 * finally, so it closes whether the work ran, was skipped or failed. Errors are logged under a
 * code.
 */
package account.db.arbdatabase;

import android.app.Dialog;
import android.app.ProgressDialog;

import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

public final class ClearTablesThread extends Thread {
    public final SyncHelper helper;
    public final ProgressDialog progressDialog;

    public ClearTablesThread(SyncHelper syncHelper, ProgressDialog dialog) {
        this.helper = syncHelper;
        this.progressDialog = dialog;
    }

    @Override
    public final void run() {
        Dialog progressDialog = this.progressDialog;
        SyncHelper helper = this.helper;
        try {
            // The && short-circuits, so the client type is compared only after checkConnect
            // succeeds; if either condition fails, nothing loads and the thread goes straight to
            // the dismiss.
            if (AppDatabase.getDatabase().checkConnect() && AppDatabase.dbClient.type == ArbSQLClass.TypeSQL.MSSQL) {
                SyncHelper.loadReportFiles(helper, "Bill");
                SyncHelper.loadReportFiles(helper, "Bond");
                SyncHelper.loadReportFiles(helper, "EntryBonds");
                SyncHelper.loadReportFiles(helper, "ListMaterials");
                SyncHelper.loadReportFiles(helper, "Migrate");
                SyncHelper.loadReportFiles(helper, "MovementFund");
                SyncHelper.loadReportFiles(helper, "Order");
                SyncHelper.loadReportFiles(helper, "Pos");
                SyncHelper.loadReportFiles(helper, "RemoteSystem");
                SyncHelper.loadReportFiles(helper, "ReportGeneral");
                SyncHelper.loadReportFiles(helper, "TransferOperation");
                SyncHelper.loadReportFiles(helper, "Barcode");
                // Delays the dismiss in finally by one second after the last load.
                sleep(1000);
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB316", e);
        } finally {
            // Runs on this worker thread, not the UI thread, and on every path, including an
            // exception from the loads or the sleep.
            progressDialog.dismiss();
        }
    }
}
