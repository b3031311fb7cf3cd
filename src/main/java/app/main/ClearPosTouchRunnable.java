/*
 * Clears a PosTouchBase screen's pending GUID by setting pendingGuid to an empty string when run.
 */
package app.main;

import acc.app.accapp.PosTouchBase;

public final class ClearPosTouchRunnable
implements Runnable {
    public final PosTouchBase posTouch;

    public ClearPosTouchRunnable(PosTouchBase posTouchBase) {
        this.posTouch = posTouchBase;
    }

    @Override
    public final void run() {
        this.posTouch.pendingGuid = "";
    }
}
