package app.main;

/**
 * Runs on the UI thread after export merger operations complete,
 * finishing the loading state.
 */
public final class ExportDoneRunnable implements Runnable {
    public final ExportThread thread;

    public ExportDoneRunnable(ExportThread threadP) {
        thread = threadP;
    }

    @Override
    public void run() {
        thread.listener.billEdit.finishLoading();
    }
}
