/*
 * Wraps an EpsonPrinter built from the same five arguments, so pages sent by
 * MessageConfig.printImage go through the Epson driver.
 */
package printing;

import android.content.Context;

import printer.EpsonPrinter;

/**
 * Printer type 3 (company 2, Epson).
 */
public class Type3Printer extends MessageConfig {

    public Type3Printer(Context context, String address, int model, int connectionType, int printerType) {
        super(new EpsonPrinter(context, address, model, connectionType, printerType));
    }
}
