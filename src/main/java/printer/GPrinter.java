package printer;

import android.content.Context;

/**
 * Driver for company 1 on the Printers card, and for Sunmi printers when the old Sunmi setting
 * is on: a plain ESC/POS job over the card's connection.
 */
public class GPrinter extends BasePrinter {

    public GPrinter(Context context, String address, int model, int connectionType, int printerType) {
        super(context, address, model, connectionType, printerType);
    }
}
