/*
 * Runnable, posted by LocationTimerTask, that saves a location through the timer's activity and
 * then calls startLocation. Errors are logged under Acc752.
 */
package app.main;

import arb.mhm.arbstandard.ArbGlobal;

public final class SaveLocationTask implements Runnable {

    public final LocationTimerTask timer;

    public SaveLocationTask(LocationTimerTask timerTask) {
        this.timer = timerTask;
    }

    public final void run() {
        LocationTimerTask timerTask = timer;
        try {
            timerTask.activity.saveLocation(1, "00000000-0000-0000-0000-000000000000");

            // This runs only after saveLocation returns; if the save throws, location is not
            // restarted.
            timerTask.activity.startLocation();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc752", ex);
        }
    }
}
