/*
 * Refreshes a PosTouchBase's view and then its totals as one Runnable. Exceptions are logged, and
 * if refreshView throws, refreshTotals is skipped.
 */
package app.main;

import acc.app.accapp.PosTouchBase;

import arb.mhm.arbstandard.ArbGlobal;

public final class PosTouchRunner implements Runnable {
    public final PosTouchBase touchBase;

    public PosTouchRunner(PosTouchBase base) {
        this.touchBase = base;
    }

    @Override
    public void run() {
        try {
            this.touchBase.refreshView();
            this.touchBase.refreshTotals();
        } catch (Exception e) {
            ArbGlobal.addError("Acc270", e);
        }
    }
}
