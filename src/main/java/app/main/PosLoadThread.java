package app.main;

import acc.app.accapp.PosTouchBase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * After two tables' bills were merged: loads the bill that was kept into the POS screen off the UI
 * thread and closes the screen's progress.
 */
public final class PosLoadThread extends Thread {
    public final PosTouchBase screen;
    public final String billGuid;

    public PosLoadThread(PosTouchBase screen, String billGuid) {
        this.screen = screen;
        this.billGuid = billGuid;
    }

    @Override
    public final void run() {
        try {
            screen.loadBill(billGuid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc815", e);
        } finally {
            screen.hideProgress(null, false);
        }
    }
}
