/*
 * Handles a chosen search row for the POS touch screen. Any GUID other than the all-zero one is
 * passed to onRowSelected. The all-zero GUID instead hands the row's message to the customers edit
 * field on its UI thread.
 */
package app.main;

import acc.app.accapp.PosTouchBase;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.GuidEdit;
import account.db.arbdatabase.GuidEditRunnable;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbGlobal;

public final class PosTouchCallback implements ArbCallbacks.SearchResultListener {
    public final PosTouchBase posTouch;
    public final SearchDialogHelper database;

    public PosTouchCallback(PosTouchBase posTouchBase, SearchDialogHelper dialogHelper) {
        this.posTouch = posTouchBase;
        this.database = dialogHelper;
    }

    @Override
    public final void onResult(BillRow obj) {
        try {
            if (!obj.guid.equals("00000000-0000-0000-0000-000000000000")) {
                this.posTouch.onRowSelected(obj.guid);
            } else {
                String message = obj.message;
                GuidEdit edit = this.posTouch.customersEdit;
                // GuidEditRunnable is posted to the edit's activity UI thread rather than run
                // directly here.
                edit.activity.runOnUiThread(new GuidEditRunnable(edit, message));
            }
            // The dialog is dismissed in both branches. An exception before this line leaves it
            // open and is reported as Acc830.
            this.database.dismissDialog();
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc830", e);
        }
    }

}
