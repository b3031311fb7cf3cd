// Stand-in for the Epson ePOS2 device SDK's discovery callback, which no package registry serves.
package com.epson.epos2.discovery;

/**
 * Told of each printer a discovery finds.
 */
public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}
