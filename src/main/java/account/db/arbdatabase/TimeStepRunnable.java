/*
 * Runs one startup step on the handler's thread. With a non-zero delay it raises timeStart by one
 * and lets indexTime schedule the next step. With a zero delay it keeps raising timeStart and
 * calling indexTime in place until indexTime returns false or timeStart reaches 100.
 */
package account.db.arbdatabase;

public final class TimeStepRunnable implements Runnable {
    public final IndexTimerTask task;

    public TimeStepRunnable(IndexTimerTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        IndexTimerTask t = this.task;

        // For example, delay 20 at timeStart 49 gives 50, so indexTime opens the connection and
        // schedules the next step 20 ms later.
        if (t.delay != 0) {
            StartupActivity ac = t.activity;
            ac.timeStart++;
            ac.indexTime(t.delay);
            return;
        }

        // Without a delay, advance the progress steps synchronously until done.
        do {
            StartupActivity ac = t.activity;
            if (ac.timeStart >= 100)
                return;
            int ts = ac.timeStart + 1;
            ac.timeStart = ts;

        } while (t.activity.indexTime(t.delay));
    }
}
