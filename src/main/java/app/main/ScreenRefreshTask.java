package app.main;

import acc.app.accapp.RoleSystemScreen;
import acc.app.accapp.SettingsActivity;

import android.os.Handler;

import arb.mhm.arbstandard.ArbGlobal;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One refresh of the queue-number screen on the handler's thread; the next one follows after the
 * screen's timer, while the screen is open.
 */
public final class ScreenRefreshTask extends TimerTask {
    public final RoleSystemScreen screen;
    public final Handler handler;

    public ScreenRefreshTask(RoleSystemScreen screen, Handler handler) {
        this.screen = screen;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!screen.isActive) {
                        return;
                    }
                    RoleSystemScreen.refreshRole(screen);
                    handler.postDelayed(new ScreenRefreshTask(screen, handler), Math.max(SettingsActivity.timerScreenSaver * 100, 1000));
                } catch (Exception e) {
                    ArbGlobal.addError("Acc262", e);
                }
            }
        });
    }
}
