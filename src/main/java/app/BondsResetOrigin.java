package app;

import acc.app.accapp.Bonds;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * A new bond has no origin entry: resets the origin on the Bonds screen. It changes views, so it
 * must run on the UI thread.
 */
public final class BondsResetOrigin implements Runnable {

    /**
     * 1 prints bonds with the "BondSmart" report, anything else with "Bond".
     */
    public static int reportMode = 0;

    public final Bonds screen;

    public BondsResetOrigin(Bonds screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        try {
            screen.resetOrigin();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc568", ex);
        }
    }
}
