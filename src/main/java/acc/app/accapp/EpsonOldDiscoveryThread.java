package acc.app.accapp;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import printer.EpsonPrinterOld;

/**
 * The wait of EpsonDiscoveryThread for the old Epson driver: the printer found goes into the card
 * through ConnectionSettingRunnable, which sets its address and connection but not its model.
 */
public class EpsonOldDiscoveryThread extends Thread {

    /**
     * Hands the finished discovery to the card's UI thread.
     */
    public final class ResultHandler {
        public final EpsonOldDiscoveryThread task = EpsonOldDiscoveryThread.this;
    }

    public final CardPrinters printers;
    public final EpsonPrinterOld printer;
    public final ProgressDialog progress;
    public EpsonDiscoveryThread.Result result = null;

    public EpsonOldDiscoveryThread(CardPrinters printers, EpsonPrinterOld printer, ProgressDialog progress) {
        this.printers = printers;
        this.printer = printer;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            result = EpsonDiscoveryThread.waitForPrinter(printer);
            if (result == null) {
                printers.showMes(R.string.mes_was_not_found);
                return;
            }
            printers.runOnUiThread(new ConnectionSettingRunnable(new ResultHandler()));
        } catch (Exception e) {
            ArbGlobal.addError("Acc450", e);
        } finally {
            printer.isDiscovery = false;
            if (progress != null) {
                progress.dismiss();
            }
        }
    }
}
