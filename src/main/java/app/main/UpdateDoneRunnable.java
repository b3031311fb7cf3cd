package app.main;

/**
 * After a record was updated: the screen closes when asked to, otherwise shows the saved state.
 * UI thread.
 */
public final class UpdateDoneRunnable extends SaveDoneRunnable {

    public UpdateDoneRunnable(BaseEntryActivity screen) {
        this(screen, false);
    }

    public UpdateDoneRunnable(BaseEntryActivity screen, boolean close) {
        super(screen, close);
    }
}
