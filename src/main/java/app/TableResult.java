package app;

import acc.app.accapp.CardPrinters;

import account.db.arbdatabase.AppDatabase;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

/**
 * Looks for a network printer: the first address of the device's own network (the /24 of its
 * IPv4 address) that accepts a connection on the raw printing port goes into the address field.
 * The progress bar is hidden when the search ends.
 */
public final class TableResult extends Thread {
    public static final int PRINTER_PORT = 9100;
    public static final int TIMEOUT = 200;

    public final CardPrinters card;

    public TableResult(CardPrinters card) {
        this.card = card;
    }

    @Override
    public final void run() {
        String found = "";
        try {
            String prefix = localPrefix();
            for (int i = 1; i < 255 && found.equals("") && !prefix.equals(""); i++) {
                String address = prefix + i;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(address, PRINTER_PORT), TIMEOUT);
                    found = address;
                } catch (Exception e) {
                    // nothing listens there
                } finally {
                    socket.close();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc174", e);
        }
        final String address = found;
        card.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                card.progressBar.setVisibility(View.GONE);
                if (address.equals("")) {
                    AppDatabase.showMessage(R.string.mes_was_not_found);
                } else {
                    card.serverEdit.setText(address);
                }
            }
        });
    }

    /**
     * "a.b.c." of the first non-loopback IPv4 address, "" when there is none.
     */
    private static String localPrefix() throws Exception {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress a = addresses.nextElement();
                if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                    String ip = a.getHostAddress();
                    return ip.substring(0, ip.lastIndexOf('.') + 1);
                }
            }
        }
        return "";
    }
}
