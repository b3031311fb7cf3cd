/*
 * Takes the GUID of the customer picked in a search dialog and forwards it to the POS screen's
 * onCustomerSelected.
 */
package app.main;

import acc.app.accapp.PosSales;

import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * The customer picked in the POS screen's customer search becomes the bill's customer.
 */
public final class CustomerPicker implements SearchDialogHelper.ListSource, SearchDialogHelper.OnItemPicked {
    public final PosSales screen;
    public final SearchDialogHelper dialog;

    public CustomerPicker(PosSales screen, SearchDialogHelper dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onPicked(String customerGuid) {
        try {
            // Any exception thrown by the screen is logged under Acc467 and is not passed back to
            // the dialog that called onPicked.
            screen.onCustomerSelected(customerGuid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc467", e);
        }
    }
}
