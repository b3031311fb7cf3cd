package printing;

import android.content.Context;

import printer.SunmiPrinter;

/**
 * Printer type 5 (company 4, Sunmi).
 */
public class Type5Printer extends MessageConfig {

    public Type5Printer(Context context, String address, int model, int connectionType, int printerType) {
        super(new SunmiPrinter(context, address, model, connectionType, printerType));
    }

    /**
     * The same paper's model position for the type-2 driver.
     */
    public static int toType2Model(int model) {
        return SunmiPrinter.convertModel(model);
    }
}
