/*
 * POS screen that lists PosItems entries for printing and marks them printed. loadPrintList shows
 * a wait dialog, then on a worker thread connects to the database and builds a PosPrintAdapter for
 * the given GUID list. It attaches that adapter to listView on the UI thread, or clears the list
 * if the connection fails. The print listener shows the wait dialog and starts a
 * PrintUpdateThread, which updates the database and then calls onPrintDone or reloads through
 * loadPrintList, so adapter must be loaded before printing.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import android.view.View;
import android.widget.ListView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class PosPrintList extends app.main.BasePosMenu {
    /**
     * Starts a PrintUpdateThread for this list after showing the wait dialog; a failure to start
     * is logged.
     */
    public final class PrintClickListener implements View.OnClickListener {
        public void onClick(View v) {
            try {
                showWaitDialog(R.string.print_please_wait);
                new PrintUpdateThread(PosPrintList.this).start();
            } catch (Exception e) {
                ArbGlobal.addError("Acc298", e);
            }
        }
    }

    /**
     * Called by PrintUpdateThread with true after every listed item is updated. It is empty here,
     * so subclasses decide what follows.
     */
    public void onPrintDone(boolean done) {
        }
    public ListView listView;


    /**
     * Assigned by loadPrintList on its worker thread and read by PrintUpdateThread, which needs it
     * to be non-null.
     */
    public PosPrintAdapter adapter;

    /**
     * guids is passed unchanged to the adapter. listView must be assigned before this runs, since
     * both branches set its adapter.
     */
    public final void loadPrintList(final String guids) {
        showWaitDialog(R.string.print_please_wait);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AppDatabase.connectDatabase(PosPrintList.this)) {
                        adapter = new PosPrintAdapter(
                                PosPrintList.this, guids, listView);
                        // setAdapter must run on the UI thread, so only the adapter's construction
                        // happens on the worker thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    listView.setAdapter(adapter);
                                } catch (Exception e) {
                                    ArbGlobal.addError("Acc270", e);
                                }
                            }
                        });
                    } else {
                        showMes(R.string.meg_error_connecting_database);
                        closeDialogWait(null);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {

                                    listView.setAdapter(null);

                                } catch (Exception e) {
                                    ArbGlobal.addError("Acc270", e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc271", e);
                } finally {
                    // The wait dialog is closed in finally on every path; on a failed connection
                    // it is also closed earlier, before the list is cleared.
                    closeDialogWait(null);
                }
            }
        }.start();

    }
}
