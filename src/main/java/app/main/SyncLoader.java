package app.main;

import acc.app.accapp.PosBillScreen;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbGlobal;

import adapters.ItemAdapter;

/**
 * Opens the search dialog for the task adapter and sets the name of the chosen row as the size of
 * the bill screen's selected line.
 */
public final class SyncLoader implements Runnable {
    public final SearchDialogHelper dialogHelper;
    public final PosBillScreen system;
    public final ItemAdapter task;

    public SyncLoader(PosBillScreen posBillScreen, SearchDialogHelper dialogHelper, ItemAdapter taskAdapter) {
        this.system = posBillScreen;
        this.dialogHelper = dialogHelper;
        this.task = taskAdapter;
    }

    @Override
    public final void run() {
        try {
            this.dialogHelper.showDialog(this.task, false);
            // The listener is assigned after the dialog is shown. Each result sets its name
            // as the selected line's size (setSize) and then closes the dialog.
            this.task.listener = new ArbCallbacks.SearchResultListener() {

                @Override
                public final void onResult(BillRow o) {
                    try {
                        SyncLoader.this.system.itemsAdapter.setSize(o.name);
                        SyncLoader.this.dialogHelper.dismissDialog();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc118", e);
                    }
                }
            };
            // With a count of zero there is nothing to pick, so the dialog is closed at once.
            if (this.task.count == 0) {
                this.dialogHelper.dismissDialog();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc271", e);
        }
    }

}
