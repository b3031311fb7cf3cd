// Stand-in for the Epson ePOS2 device SDK's printer discovery, which no package registry serves.
package com.epson.epos2.discovery;

import android.content.Context;

/**
 * The stand-in has no device SDK behind it: start scans no network and no Bluetooth, and reports
 * no printer to the listener. Printers are set up by address on the Printers card instead.
 */
public class Discovery {
    public static void start(Context context, FilterOption filter, DiscoveryListener listener) {
    }
}
