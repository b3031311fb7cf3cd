/*
 * Receives the row picked in the original-bill search. It stores the row's GUID as the screen's
 * originalBillGuid, shows its label and closes the dialog, then posts BillPickUpdate to the UI
 * thread to set the customer.
 */
package app.main;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * SearchResultListener implementation that handles bill selection from
 * a search dialog, recalling the original bill.
 */
public final class BillPickListener implements ArbCallbacks.SearchResultListener {
    public final BillEdit billEdit;
    public final SearchDialogHelper helper;

    public BillPickListener(BillEdit billEdit, SearchDialogHelper helper) {
        this.billEdit = billEdit;
        this.helper = helper;
    }

    @Override
    public void onResult(final BillRow item) {
        try {
            billEdit.originalBillGuid = item.guid;
            billEdit.setOriginalLabel(item.label);
            helper.dismissDialog();
            // Posted to the UI thread, BillPickUpdate later sets the customer from the row's
            // linked GUID.
            billEdit.runOnUiThread(new BillPickUpdate(this, item));
        } catch (Exception e) {
            ArbGlobal.addError("Acc149", e);
        }
    }
}
