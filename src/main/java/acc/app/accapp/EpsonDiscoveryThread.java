package acc.app.accapp;

import android.app.ProgressDialog;
import android.widget.SpinnerAdapter;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import printer.EpsonPrinter;

/**
 * Waits behind the progress dialog while the Epson discovery that CardPrinters started fills the
 * printer's deviceName, macAddress and target, then puts the printer found into the card
 * (ModelConnectionRunnable). When none answers in time, the card is left as it is and a message
 * says so.
 */
public class EpsonDiscoveryThread extends Thread {

    /**
     * How long the discovery is waited for, and how often the printer is looked at meanwhile.
     */
    public static final long waitMillis = 10000L;
    public static final long stepMillis = 500L;

    /**
     * What the discovery found: the target as the SDK gives it ("TCP:address", "BT:mac",
     * "USB:path"), the connection it means (1 Bluetooth, 2 network, 3 USB, 0 unknown) and the
     * position of the printer's series in the card's Epson model list.
     */
    public static final class Result {
        public String target = "";
        public String deviceName = "";
        public String macAddress = "";
        public int typeConnection = 0;
        public int modelPrinter = 0;
    }

    /**
     * Hands the finished discovery to the card's UI thread.
     */
    public final class ResultHandler {
        public final EpsonDiscoveryThread task = EpsonDiscoveryThread.this;
    }

    public final CardPrinters printers;
    public final EpsonPrinter printer;
    public final ProgressDialog progress;
    public Result result = null;

    public EpsonDiscoveryThread(CardPrinters printers, EpsonPrinter printer, ProgressDialog progress) {
        this.printers = printers;
        this.printer = printer;
        this.progress = progress;
    }

    @Override
    public void run() {
        try {
            result = waitForPrinter(printer);
            if (result == null) {
                printers.showMes(R.string.mes_was_not_found);
                return;
            }
            result.modelPrinter = findModel(result.deviceName);
            printers.runOnUiThread(new ModelConnectionRunnable(new ResultHandler()));
        } catch (Exception e) {
            ArbGlobal.addError("Acc450", e);
        } finally {
            printer.isDiscovery = false;
            if (progress != null) {
                progress.dismiss();
            }
        }
    }

    /**
     * The first printer the discovery reports within waitMillis, or null.
     */
    public static Result waitForPrinter(EpsonPrinter printer) throws InterruptedException {
        long waited = 0;
        while (printer.target.equals("") && waited < waitMillis) {
            Thread.sleep(stepMillis);
            waited += stepMillis;
        }
        if (printer.target.equals("")) {
            return null;
        }
        Result found = new Result();
        found.target = printer.target;
        found.deviceName = printer.deviceName;
        found.macAddress = printer.macAddress;
        found.typeConnection = getConnectionType(found.target);
        return found;
    }

    /**
     * The connection a target names, in the card's numbering (1 Bluetooth, 2 network, 3 USB).
     */
    public static int getConnectionType(String target) {
        if (target.startsWith("BT:")) {
            return 1;
        }
        if (target.startsWith("TCP:")) {
            return 2;
        }
        if (target.startsWith("USB:")) {
            return 3;
        }
        return 0;
    }

    /**
     * The position in the card's model list of the series the device name belongs to ("TM-T20II"
     * is of the T20 series): the longest series code the name starts with. With no match the
     * model shown now stays.
     */
    public final int findModel(String deviceName) {
        int current = printers.modelSpinner.getSelectedItemPosition();
        String name = deviceName.toUpperCase().replace(" ", "");
        if (name.startsWith("TM-")) {
            name = name.substring(3);
        }
        name = name.replace("-", "");
        SpinnerAdapter adapter = printers.modelSpinner.getAdapter();
        if (adapter == null || name.equals("")) {
            return current;
        }
        int best = -1;
        int bestLength = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            String series = String.valueOf(adapter.getItem(i)).toUpperCase();
            int cut = series.indexOf(" ");
            if (cut > 0) {
                series = series.substring(0, cut);
            }
            if (series.length() > bestLength && name.startsWith(series)) {
                best = i;
                bestLength = series.length();
            }
        }
        return best == -1 ? current : best;
    }
}
