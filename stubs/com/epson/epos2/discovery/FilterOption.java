// Stand-in for the Epson ePOS2 device SDK's discovery filter, which no package registry serves.
package com.epson.epos2.discovery;

/**
 * What a discovery should look for: the device type and whether only Epson devices count.
 */
public class FilterOption {
    private int deviceType = 0;
    private int epsonFilter = 0;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEpsonFilter(int epsonFilter) {
        this.epsonFilter = epsonFilter;
    }
}
