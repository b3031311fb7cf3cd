/*
 * Applies a value chosen in a search dialog to the POS bill screen's items adapter, as a line
 * total or a unit price according to SettingsActivity.isQuickPriceTotal, and then closes the
 * dialog.
 */
package app.main;

import acc.app.accapp.PosBillScreen;
import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;
import acc.app.accapp.SettingsActivity;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

public final class AmountCallback implements ArbCallbacks.SearchResultListener {
    public final PosBillScreen screen;
    public final SearchDialogHelper dialogHelper;

    public AmountCallback(PosBillScreen screen, SearchDialogHelper dialogHelper) {
        this.screen = screen;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public final void onResult(BillRow row) {
        try {
            double amount = ArbConvert.StrToDouble(row.value);
            // While screen.isCancelling is set, the amount is negated, so a picked 12.5 is applied
            // as -12.5.
            if (screen.isCancelling) {
                amount = amount * -1.0D;
            }

            if (SettingsActivity.isQuickPriceTotal) {
                screen.itemsAdapter.setTotal(amount);
            } else {
                screen.itemsAdapter.setPrice(amount);
            }

            // The dialog is dismissed only after the value has been applied; if parsing or
            // applying throws, the dialog stays open and the error is logged.
            dialogHelper.dismissDialog();
        } catch (Exception exception) {
            ArbGlobal.addError("Acc118", exception);
        }
    }
}
