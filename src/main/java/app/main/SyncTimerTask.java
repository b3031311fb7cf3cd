package app.main;

import acc.app.accapp.PosOrder;

import android.os.Handler;

import arb.mhm.arbstandard.ArbGlobal;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The orders screen's clock: every second on the handler's thread; every REFRESH_SECONDS seconds
 * since the last load the orders are reloaded quietly. Stops when the screen closes.
 */
public final class SyncTimerTask extends TimerTask {
    public static final int REFRESH_SECONDS = 10;

    public final PosOrder owner;
    public final Handler handler;

    public SyncTimerTask(PosOrder owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!owner.autoRefresh) {
                        return;
                    }
                    owner.syncCount++;
                    if (owner.syncCount >= REFRESH_SECONDS) {
                        owner.syncOrders(false);
                    }
                    handler.postDelayed(new SyncTimerTask(owner, handler), 1000);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc270", e);
                }
            }
        });
    }
}
