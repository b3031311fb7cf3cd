/*
 * Shows up to three text lines on an external display, in the way selected by
 * DbOptions.tableCount. With 2, it binds to the IWoyouService AIDL service, draws the lines into a
 * bitmap with LcdRenderer and sends it. A one-second tick loop through PrinterRefreshTask and
 * PrinterRefreshRunnable then restores the welcome lines when idle. With 3, it sends two lines to
 * another package by intent. The static fields are state shared by show, the service callbacks and
 * the loop.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.Timer;

import woyou.aidlservice.jiuiv5.IWoyouService;

public final class PrinterDisplay {
    public static String lastLine1 = "";
    public static String lastLine2 = "";
    public static IWoyouService service = null;
    public static boolean bound = false;
    public static boolean connected = true;
    /**
     * Ticks since the last show, counted by PrinterRefreshRunnable; show resets it to 0 when
     * tableCount is 2.
     */
    public static int refreshTicks = 0;
    public static final ServiceConnection scon = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // The first refresh runs as soon as the binder arrives. The tick loop starts one
                // second later on a Handler created on the thread running this callback.
                service = IWoyouService.Stub.asInterface(iBinder);
                PrinterDisplay.refresh();
                refreshTicks = 0;
                Handler handler = new Handler();
                new Timer().schedule(new PrinterRefreshTask(handler), 1000L);
            } catch (Exception e) {
                ArbGlobal.addError("Acc102", e);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Setting connected to false ends the tick loop at its next tick, because
            // PrinterRefreshRunnable reschedules only while connected is true.
            connected = false;
            service = null;
        }
    };

    public static String getDisplayName() {
        if (!DbOptions.registerNameA.equals("")) {
            return DbOptions.registerNameA;
        }
        if (!AppDatabase.appInfo.displayName.equals("")) {
            return AppDatabase.appInfo.displayName;
        }
        return AppDatabase.translate("Hello");
    }

    public static void refresh() {
        if (DbOptions.tableCount == 2) {
            PrinterDisplay.show(PrinterDisplay.getDisplayName(), "", AppContext.getWelcomeText());
            return;
        }
        PrinterDisplay.show(PrinterDisplay.getDisplayName(), AppDatabase.string(R.string.welcome), AppContext.getWelcomeText());
    }

    public static void bind() {
        block2: {
            if (DbOptions.tableCount != 2) break block2;
            if (bound) break block2;
            // bound is set before bindService, so a bind that throws is not retried by later
            // calls.
            bound = true;
            try {
                Intent intent = new Intent();
                intent.setPackage("woyou.aidlservice.jiuiv5");
                intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
                AppContext.mainActivity.bindService(intent, scon, 1);
            } catch (Exception e) {
                ArbGlobal.addError("Acc101", e);
            }
        }
    }

    public static void show(String line1, String line2, String line3) {
        int mode = DbOptions.tableCount;
        if (mode == 2 || mode == 3) {
            try {
                if (mode == 2) {
                    // Skip redrawing when the display already shows these lines
                    if (lastLine1.equals(line1) && lastLine2.equals(line2)) {
                        refreshTicks = 0;
                    } else {
                        // Only line1 and line2 are compared, so a change in line3 alone does not
                        // redraw. For example, a refresh that repeats the welcome lines already
                        // shown just resets refreshTicks.
                        Bitmap bitmap = new LcdRenderer().render(line1, line2, line3);
                        service.sendLCDBitmap(bitmap, null);
                        lastLine1 = line1;
                        lastLine2 = line2;
                        AppDatabase.recycleBitmap(bitmap);
                        refreshTicks = 0;
                    }
                } else if (mode == 3) {
                    // With tableCount 3, only line1 and line2 are sent, as LCD1 and LCD2. No
                    // lastLine caching applies, so every call sends the intent.
                    Intent intent = new Intent("com.taldavik.broadcast.vfd");
                    intent.setPackage("com.taldavik.vfd");
                    intent.putExtra("LCD1", line1);
                    intent.putExtra("LCD2", line2);
                    AppContext.mainActivity.startService(intent);
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc940", e, false);
            }
        }
    }

}
