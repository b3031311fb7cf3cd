package app;

import account.db.arbdatabase.BarcodeResult2;

import app.main.AppContext;

/**
 * Barcode splitting as the settings screens preview it; the rule stands in AppContext.
 */
public final class App {

    public static BarcodeResult2 parseBarcode(String barcode, int codeLength, int qtyLength, String prefix,
                                              int priceLength, int sizeLength, int colorLength) {
        return AppContext.parseScaleBarcode(barcode, codeLength, qtyLength, prefix, priceLength, sizeLength, colorLength);
    }
}
