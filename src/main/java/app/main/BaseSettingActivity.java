package app.main;

import android.os.Handler;

import arb.mhm.arbstandard.ArbGlobal;

import java.util.TimerTask;

/**
 * One step of the display's material rotation: shows the next material on the handler's thread
 * and schedules the next step 15 s later, until the display is dismissed.
 */
public final class BaseSettingActivity extends TimerTask {
    public static final long STEP = 15000L;

    public final PosScreen screen;
    public final Handler handler;

    public BaseSettingActivity(PosScreen screen, Handler handler) {
        this.screen = screen;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!screen.running) {
                        return;
                    }
                    screen.showNextMaterial();
                    handler.postDelayed(new BaseSettingActivity(screen, handler), STEP);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc262", e);
                }
            }
        });
    }
}
