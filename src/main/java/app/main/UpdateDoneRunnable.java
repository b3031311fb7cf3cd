package app.main;

/**
 * After a record was updated: the screen closes when asked to, otherwise shows the saved state.
 * UI thread.
 */
public final class UpdateDoneRunnable implements Runnable {
    public final BaseEntryActivity screen;
    public final boolean close;

    public UpdateDoneRunnable(BaseEntryActivity screen) {
        this(screen, false);
    }

    public UpdateDoneRunnable(BaseEntryActivity screen, boolean close) {
        this.screen = screen;
        this.close = close;
    }

    @Override
    public final void run() {
        if (close) {
            screen.finishScreen();
        } else {
            screen.onAfterSave();
        }
    }
}
