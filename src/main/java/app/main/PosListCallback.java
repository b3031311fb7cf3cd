package app.main;

import acc.app.accapp.PosBillScreen;

import account.db.arbdatabase.BillRow;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * The bill picked from the POS screen's list of bills is opened in the screen.
 */
public final class PosListCallback extends QuickPriceCallback {

    public PosListCallback(PosBillScreen screen) {
        super(screen, null);
    }

    @Override
    public void onResult(BillRow row) {
        try {
            screen.navigateTo(row.guid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc118", e);
        }
    }
}
