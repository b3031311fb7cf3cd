// Stand-in for the Epson ePOS2 device SDK's discovered-device record, which no package registry serves.
package com.epson.epos2.discovery;

/**
 * One printer a discovery found: its target ("TCP:address", "BT:mac" or "USB:path"), name and MAC
 * address.
 */
public class DeviceInfo {
    private final String target;
    private final String deviceName;
    private final String macAddress;

    public DeviceInfo(String target, String deviceName, String macAddress) {
        this.target = target;
        this.deviceName = deviceName;
        this.macAddress = macAddress;
    }

    public String getTarget() {
        return target;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
