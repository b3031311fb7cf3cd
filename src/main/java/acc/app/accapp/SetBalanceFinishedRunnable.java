package acc.app.accapp;

/**
 * Posted to the UI thread when a SetBalanceThread ends: a settlement made from the screen (flag
 * set) reloads the list at its row. The clearing threads pass no flag and reload once at the end.
 */
public final class SetBalanceFinishedRunnable implements Runnable {
    public final SetBalanceThread thread;

    public SetBalanceFinishedRunnable(SetBalanceThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        if (thread.flag) {
            thread.owner.refreshList(thread.index);
        }
    }
}
