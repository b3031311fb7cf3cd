/*
 * TimerTask that, on the Timer's own thread, posts a new PrinterRefreshRunnable to the handler so
 * the tick runs on the handler's thread.
 */
package app.main;

import android.os.Handler;

import java.util.TimerTask;

public final class PrinterRefreshTask extends TimerTask {
    public final Handler handler;

    public PrinterRefreshTask(Handler h) {
        this.handler = h;
    }

    @Override
    public final void run() {
        PrinterRefreshRunnable r = new PrinterRefreshRunnable();
        this.handler.post(r);
    }
}
