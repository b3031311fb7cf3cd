/*
 * Runs on a worker thread after the merge-cancel confirmation. If the database is ready, it clears
 * the export mark on every Pos row exported into the current bill, saves the bill through
 * performSave and refreshes a new BillHost. It then posts ExportDoneRunnable to the UI thread;
 * otherwise it shows a connection error.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Background thread that resets integrated billing flags when an export
 * merger is cancelled, then saves and refreshes.
 */
public final class ExportThread extends Thread {
    public final ExportConfirmListener listener;

    public ExportThread(ExportConfirmListener listenerP) {
        listener = listenerP;
    }

    @Override
    public void run() {
        try {
            if (AppDatabase.isDatabaseReady(listener.billEdit)) {
                AppDatabase.getDb().execSQL("update Pos set IsExport = 0, ExportGUID = '00000000-0000-0000-0000-000000000000' where ExportGUID = '" + listener.billEdit.billGuid + "'");
                listener.billEdit.performSave();
                new BillHost().refresh();

                listener.billEdit.runOnUiThread(new ExportDoneRunnable(this));
            } else {
                listener.billEdit.showMes(com.taldavik.menu.R.string.meg_error_connecting_database);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc419", e);
        } finally {
            // The wait dialog shown by ExportConfirmListener is closed on every path.
            listener.billEdit.closeDialogWait(null);
        }
    }
}
