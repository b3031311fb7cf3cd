package printer;

import android.content.Context;

/**
 * Driver for company 3 on the Printers card: a plain ESC/POS job over the card's connection.
 */
public class BixolonPrinter extends BasePrinter {

    public BixolonPrinter(Context context, String address, int model, int connectionType, int printerType) {
        super(context, address, model, connectionType, printerType);
    }
}
