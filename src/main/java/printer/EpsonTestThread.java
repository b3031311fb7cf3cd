package printer;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Prints the test page through the old Epson driver off the UI thread, then closes the progress
 * dialog.
 */
public class EpsonTestThread extends Thread {
    public final EpsonPrinterOld printer;
    public final Bitmap bitmap;
    public final ProgressDialog progress;

    public EpsonTestThread(EpsonPrinterOld printer, Bitmap bitmap, ProgressDialog progress) {
        this.printer = printer;
        this.bitmap = bitmap;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            printer.send("", bitmap);
        } catch (Exception e) {
            ArbGlobal.addError("Printer008", e, printer.address);
        } finally {
            if (progress != null) {
                progress.dismiss();
            }
        }
    }
}
