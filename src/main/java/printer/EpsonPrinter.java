package printer;

import android.content.Context;

import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.DiscoveryListener;

/**
 * Driver for company 2 on the Printers card: a plain ESC/POS job over the card's connection. While
 * isDiscovery is set, discoveryListener keeps the last printer found in deviceName, macAddress and
 * target, which the discovery thread copies into the card.
 */
public class EpsonPrinter extends BasePrinter {
    public boolean isDiscovery = false;
    public volatile String deviceName = "";
    public volatile String macAddress = "";
    public volatile String target = "";

    public final DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDiscovery(DeviceInfo deviceInfo) {
            if (!isDiscovery || deviceInfo == null) {
                return;
            }
            deviceName = deviceInfo.getDeviceName();
            macAddress = deviceInfo.getMacAddress();
            target = deviceInfo.getTarget();
        }
    };

    /**
     * A driver with no printer behind it yet, used for its context (the model names).
     */
    public EpsonPrinter(Context context) {
        this(context, "", 0, 2, 3);
    }

    public EpsonPrinter(Context context, String address, int model, int connectionType, int printerType) {
        super(context, address, model, connectionType, printerType);
    }
}
