package app.main;

import acc.app.accapp.PosBillScreen;

/**
 * Closes the POS screen's wait after the password check failed. Must run on the UI thread.
 */
public final class CloseProgressRunnable implements Runnable {
    public final PosBillScreen screen;

    public CloseProgressRunnable(PosBillScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.hideProgress(null, false);
    }
}
