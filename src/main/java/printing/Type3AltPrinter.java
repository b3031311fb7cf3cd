package printing;

import android.content.Context;

import printer.EpsonPrinterOld;

/**
 * Printer type 3 (company 2, Epson) when the alternative driver is set.
 */
public class Type3AltPrinter extends MessageConfig {

    public Type3AltPrinter(Context context, String address, int model, int connectionType, int printerType) {
        super(new EpsonPrinterOld(context, address, model, connectionType, printerType));
    }
}
