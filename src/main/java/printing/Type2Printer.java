package printing;

import android.content.Context;

import printer.GPrinter;

/**
 * Printer type 2 (company 1), and type 5 when the type-2 driver is chosen for it.
 */
public class Type2Printer extends MessageConfig {

    public Type2Printer(Context context, String address, int model, int connectionType, int printerType) {
        super(new GPrinter(context, address, model, connectionType, printerType));
    }
}
