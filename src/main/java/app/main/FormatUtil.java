/*
 * Static pass-through formatting: each method returns what the AppSettings method of the same name
 * returns for the same arguments, so the item lists format numbers as AppSettings does.
 */
package app.main;

/**
 * Number formatting for the item lists; the rules stand in AppSettings.
 */
public final class FormatUtil {

    public static String doubleToPlainString(double value) {
        return AppSettings.doubleToPlainString(value);
    }

    public static String formatAmount(double value, boolean zeroEnabled) {
        return AppSettings.formatAmount(value, zeroEnabled);
    }

    public static String formatQuantity(double value, boolean zeroEnabled) {
        return AppSettings.formatQuantity(value, zeroEnabled);
    }

    public static String formatRaw(double value, boolean zeroEnabled) {
        return AppSettings.formatRaw(value, zeroEnabled);
    }
}
