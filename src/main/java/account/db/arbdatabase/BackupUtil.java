package account.db.arbdatabase;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import arb.mhm.arbstandard.ArbGlobal;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Looks for the database server on the local network: it tries each address a.b.range.1 to
 * a.b.range.254, where a.b are taken from this device's own Wi-Fi address, for the server's port, and
 * stops at the first that answers. Each address is told to listener before it is tried.
 */
public final class BackupUtil {

    public interface AddressListener {
        void onAddress(String address);
    }

    /** How long one address may take to answer, in milliseconds. */
    private static final int TIMEOUT = 150;

    public final int range;
    public AddressListener listener;
    public volatile boolean isCancelled = false;

    public BackupUtil(int range) {
        this.range = range;
    }

    /**
     * The address of the server, "" when none answered.
     */
    public final String search() {
        String prefix = networkPrefix();
        if (prefix.equals("") || range < 0 || range > 255) {
            return "";
        }
        int port = DbOptions.getDefaultDbPort();
        for (int host = 1; host <= 254 && !isCancelled; host++) {
            String address = prefix + range + "." + host;
            if (listener != null) {
                listener.onAddress(address);
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT);
                return address;
            } catch (Exception ex) {
                // nothing listens there
            } finally {
                try {
                    socket.close();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB580", ex);
                }
            }
        }
        return "";
    }

    /**
     * This device's address on its Wi-Fi network, "" when it is on none.
     */
    public static String deviceAddress() {
        try {
            WifiManager wifi = (WifiManager) AppDatabase.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
            return ip.equals("0.0.0.0") ? "" : ip;
        } catch (Exception ex) {
            ArbGlobal.addError("DB581", ex);
            return "";
        }
    }

    /**
     * "a.b." of the device's Wi-Fi address, "" when it is on none.
     */
    private static String networkPrefix() {
        String[] parts = deviceAddress().split("\\.");
        return parts.length == 4 ? parts[0] + "." + parts[1] + "." : "";
    }
}
