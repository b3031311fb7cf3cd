/*
 * Posted to the UI thread by DelayedManagementThread; opens database management on that thread's
 * parent for its database name, with false as the first argument.
 */
package account.db.arbdatabase;

public final class ShowManagementRunnable implements Runnable {
    public final DelayedManagementThread delayedThread;

    public ShowManagementRunnable(DelayedManagementThread delayedThread) {
        this.delayedThread = delayedThread;
    }

    @Override
    public final void run() {
        delayedThread.parent.showDatabaseManagement(false,
                delayedThread.databaseName);
    }
}
