package app.main;

/**
 * Printer test at start: sends a test page to every printer, then shows the printers' status.
 */
public final class StartupDialog {

    public StartupDialog() {
        new PrinterLoader().start();
    }
}
