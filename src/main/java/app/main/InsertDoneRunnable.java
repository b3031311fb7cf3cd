package app.main;

import acc.app.accapp.AssembleOperation;

/**
 * After an assembly operation was added: the screen shows the saved state. UI thread.
 */
public final class InsertDoneRunnable implements Runnable {
    public final AssembleOperation screen;

    public InsertDoneRunnable(AssembleOperation screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.onAfterSave();
    }
}
