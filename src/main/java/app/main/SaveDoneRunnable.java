package app.main;

/**
 * After a record was added (or updated, UpdateDoneRunnable): the screen closes when asked to,
 * otherwise shows the saved state. UI thread.
 */
public class SaveDoneRunnable implements Runnable {
    public final BaseEntryActivity screen;
    public final boolean close;

    public SaveDoneRunnable(BaseEntryActivity screen, boolean close) {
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
