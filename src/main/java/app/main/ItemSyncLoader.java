/*
 * Opens the search dialog for an ItemAdapter and installs a result listener on that adapter. It
 * closes the dialog at once when the adapter has no rows.
 */
package app.main;

import acc.app.accapp.PosBillScreen;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbGlobal;

import adapters.ItemAdapter;

/**
 * Same flow as SyncLoader, except that the picked name goes through setItemColor. It logs the same
 * error codes, Acc118 and Acc271.
 */
public final class ItemSyncLoader
implements Runnable {
    public final SearchDialogHelper database;
    public final PosBillScreen app;
    public final ItemAdapter task;

    public ItemSyncLoader(PosBillScreen posBillScreen, SearchDialogHelper dialogHelper, ItemAdapter taskAdapter) {
        this.app = posBillScreen;
        this.database = dialogHelper;
        this.task = taskAdapter;
    }

    @Override
    public final void run() {
        try {
            // The dialog is shown before the listener is set. Assigning task.listener replaces
            // whatever listener the adapter held before.
            this.database.showDialog(this.task, false);
            this.task.listener = new ArbCallbacks.SearchResultListener() {

                @Override
                public final void onResult(BillRow o) {
                    try {
                        // Uses the bill screen's own itemsAdapter, not the task adapter. If
                        // setItemColor throws, the dialog stays open and the error is reported as
                        // Acc118.
                        ItemSyncLoader.this.app.itemsAdapter.setItemColor(o.name);
                        ItemSyncLoader.this.database.dismissDialog();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc118", e);
                    }
                }
            };
            // With zero rows there is nothing to pick, so the dialog just opened is closed
            // immediately.
            if (this.task.count == 0) {
                this.database.dismissDialog();
            }
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc271", e);
        }
    }

}
