package app.main;

import android.content.ServiceConnection;

/**
 * The customer-display service of the main screen (display mode 2): the same binding the display
 * uses. Where the service is not installed the bind fails quietly.
 */
public final class ServiceManager {

    public static final ServiceConnection connection = PrinterDisplay.scon;

    public static void bind() {
        PrinterDisplay.bind();
    }
}
