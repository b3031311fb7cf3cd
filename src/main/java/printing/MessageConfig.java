package printing;

import android.graphics.Bitmap;

import arb.mhm.arbstandard.ArbGlobal;

import printer.BasePrinter;

import java.util.ArrayList;

/**
 * Base of the drivers PrintJobTask sends pages to (printer types 2, 3 and 5). Each one prints
 * through the printer package's driver of its company. printers keeps one entry per printer
 * address that was sent a page in this run, for the printers status dialog.
 */
public class MessageConfig {
    /**
     * The developer "view messages" option: when set, every page sent is logged.
     */
    public static boolean showMes = false;
    public static final ArrayList<MessageConfig> printers = new ArrayList<>();

    public final BasePrinter printer;
    public boolean isBuzzer = false;
    public boolean isOpenDrawer = false;
    /**
     * "" once the last page went through, the error otherwise; null while it is being sent.
     */
    public volatile String error = null;

    public MessageConfig(BasePrinter printer) {
        this.printer = printer;
    }

    /**
     * Sends the page on a thread of its own, as PrintJobTask runs on the UI thread.
     */
    public void printImage(final Bitmap bitmap) {
        printer.isBuzzer = isBuzzer;
        printer.isOpenDrawer = isOpenDrawer;
        synchronized (printers) {
            for (int i = printers.size() - 1; i >= 0; i--) {
                if (printers.get(i).printer.address.equals(printer.address)) {
                    printers.remove(i);
                }
            }
            printers.add(this);
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    printer.send("", bitmap);
                    error = "";
                    if (showMes) {
                        ArbGlobal.addMes("Printer: page sent to " + printer.address);
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                    ArbGlobal.addError("Printer002", e, printer.address);
                }
            }
        }.start();
    }
}
