/*
 * One tick of the display refresh loop. It runs on the handler's thread about once a second while
 * PrinterDisplay.connected is true.
 */
package app.main;

import android.os.Handler;

import arb.mhm.arbstandard.ArbGlobal;

import java.util.Timer;

public final class PrinterRefreshRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            // For example, with no show for 21 ticks, ticks reaches 21 and the welcome lines are
            // restored.
            int ticks = ++PrinterDisplay.refreshTicks;
            if (PrinterDisplay.connected) {
                // Redraw the display after roughly 20 idle seconds
                if (ticks > 20) {
                    PrinterDisplay.refreshTicks = 0;
                    PrinterDisplay.refresh();
                }
                Handler handler = new Handler();
                new Timer().schedule(new PrinterRefreshTask(handler), 1000L);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc692", e);
        }
    }
}
