/*
 * Applies the price of the row picked in the search dialog to the bill line that is selected, then
 * closes that dialog.
 */
package app.main;

import acc.app.accapp.PosBillScreen;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The price picked from the quick prices becomes the selected line's price.
 */
public class QuickPriceCallback implements ArbCallbacks.SearchResultListener {
    public final PosBillScreen screen;
    public final SearchDialogHelper dialog;

    public QuickPriceCallback(PosBillScreen screen, SearchDialogHelper dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onResult(BillRow row) {
        try {
            // -1 means no line is selected: the price is dropped but the dialog still closes.
            if (screen.itemsAdapter.selectedRow != -1) {
                screen.itemsAdapter.setPrice(ArbConvert.StrToDouble(row.price));
            }
            if (dialog != null) {
                dialog.dismissDialog();
            }
        } catch (Exception e) {
            // Any exception skips the dismiss above it, leaving the dialog open; it is logged
            // under Acc118.
            ArbGlobal.addError("Acc118", e);
        }
    }
}
