package account.db.arbdatabase;

/**
 * Work run on its own thread that its screen can call off: when the screen closes it sets
 * isCancelled, and the task stops at its next check without touching the screen.
 */
public class BackgroundTask extends Thread {

    public volatile boolean isCancelled = false;
}
