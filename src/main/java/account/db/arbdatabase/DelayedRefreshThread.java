/*
 * Thread that sleeps 500 ms and then calls setDirty(false) on the given Refresher. Use start so
 * the caller is not blocked.
 */
package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

public final class DelayedRefreshThread extends Thread {
    public final Refresher controller;

    public DelayedRefreshThread(Refresher controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        ArbGlobal.sleepThread(500L);
        controller.setDirty(false);
    }
}
