package printer;

import android.content.Context;

/**
 * Driver for company 4 on the Printers card. The built-in printer is reached like any other, over
 * the connection the card names (its Bluetooth address, for the built-in one).
 */
public class SunmiPrinter extends BasePrinter {

    public SunmiPrinter(Context context, String address, int model, int connectionType, int printerType) {
        super(context, address, model, connectionType, printerType);
    }

    /**
     * Position in the Sunmi model list (58 mm, 80 mm) to the position of the same paper in the
     * company 1 list (58 mm, 80 mm, 80 mm with cutter, label): the 80 mm built-in printers cut.
     */
    public static int convertModel(int model) {
        if (model == 1) {
            return 2;
        }
        return 0;
    }
}
