/*
 * Timer task that, on each tick, posts a new SaveLocationTask to the given handler. This way the
 * location save runs on the handler's thread, not the timer's thread.
 */
package app.main;

import android.os.Handler;

import java.util.TimerTask;

public final class LocationTimerTask extends TimerTask {
    public final MainActivity activity;

    public final Handler handler;

    public LocationTimerTask(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        SaveLocationTask saveLocationTask = new SaveLocationTask(this);
        handler.post(saveLocationTask);
    }
}
