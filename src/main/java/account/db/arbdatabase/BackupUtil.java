package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;

/**
 * Looks for the database server on the local network: it tries each address a.b.range.1 to
 * a.b.range.254, where a.b are taken from this device's own address, for the server's port, and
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
     * "a.b." of the device's first private IPv4 address, "" when it has none.
     */
    private static String networkPrefix() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        String[] parts = address.getHostAddress().split("\\.");
                        return parts[0] + "." + parts[1] + ".";
                    }
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB581", ex);
        }
        return "";
    }
}
