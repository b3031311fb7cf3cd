/*
 * Timer task that, on the timer thread, posts a TimeStepRunnable to the handler so the startup
 * step runs on the handler's thread. delay becomes the next step's duration.
 */
package account.db.arbdatabase;

import android.os.Handler;

import java.util.TimerTask;

public final class IndexTimerTask extends TimerTask {
    public final StartupActivity activity;
    public final Handler handler;
    public final int delay;

    public IndexTimerTask(StartupActivity activity, Handler handler, int delay) {
        this.activity = activity;
        this.handler = handler;
        this.delay = delay;
    }

    @Override
    public final void run() {
        handler.post(new TimeStepRunnable(this));
    }
}
