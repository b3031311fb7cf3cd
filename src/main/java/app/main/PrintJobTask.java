/*
 * Builds a printer driver for one job from the printer type and sends it the first rendered
 * bitmap, after copying the buzzer and drawer flags onto the driver. PrinterLoader posts one of
 * these tasks to the UI thread for each printer row.
 */
package app.main;

import android.graphics.Bitmap;

import acc.app.accapp.SettingsActivity;
import arb.mhm.arbstandard.ArbGlobal;

public final class PrintJobTask implements Runnable {
    public final int printerType;
    public final String server;
    public final int model;
    public final int contactType;
    public final boolean buzzer;
    public final boolean openDrawer;
    public final Bitmap[] bitmaps;

    public PrintJobTask(int printerType, String server, int model, int contactType,
                        boolean buzzer, boolean openDrawer, Bitmap[] bitmaps) {
        this.printerType = printerType;
        this.server = server;
        this.model = model;
        this.contactType = contactType;
        this.buzzer = buzzer;
        this.openDrawer = openDrawer;
        this.bitmaps = bitmaps;
    }

    @Override
    public final void run() {
        try {
            printing.MessageConfig printer = null;
            // Only types 2, 3 and 5 produce a driver; for any other type printer stays null and
            // the job does nothing.
            if (printerType == 2) {
                printer = new printing.Type2Printer(AppContext.mainActivity, server, model, contactType, 2);
            } else if (printerType == 5) {
                if (SettingsActivity.isUsePrinterSunmiOld) {
                    // When the legacy flag for type 5 is set, a Type2Printer is used instead, and
                    // the model number is first converted by Type5Printer.toType2Model.
                    printer = new printing.Type2Printer(AppContext.mainActivity, server, printing.Type5Printer.toType2Model(model), contactType, 2);
                } else {
                    printer = new printing.Type5Printer(AppContext.mainActivity, server, model, contactType, 2);
                }
            } else if (printerType == 3) {
                if (SettingsActivity.isUsePrinterEpsonOld) {
                    printer = new printing.Type3AltPrinter(AppContext.mainActivity, server, model, contactType, 3);
                } else {
                    printer = new printing.Type3Printer(AppContext.mainActivity, server, model, contactType, 3);
                }
            }
            if (printer != null) {
                printer.isBuzzer = buzzer;
                printer.isOpenDrawer = openDrawer;
                // Only bitmaps[0] is printed; an empty array throws here, and the exception is
                // caught and logged.
                printer.printImage(bitmaps[0]);
            }
        } catch (Exception exception) {
            ArbGlobal.addError("Acc573", exception);
        }
    }
}
