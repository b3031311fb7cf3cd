package printer;

import android.content.Context;

/**
 * Driver for company 2 when the old Epson setting is on. It prints and discovers as EpsonPrinter
 * does; its test print runs on EpsonTestThread.
 */
public class EpsonPrinterOld extends EpsonPrinter {

    public EpsonPrinterOld(Context context, String address, int model, int connectionType, int printerType) {
        super(context, address, model, connectionType, printerType);
    }
}
