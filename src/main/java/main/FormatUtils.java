package main;

import account.db.arbdatabase.DbOptions;

import app.main.AppSettings;

/**
 * Field formatting for printed reports; the rules stand in AppSettings.
 */
public final class FormatUtils {

    /**
     * A database date-time shown to the minute.
     */
    public static String dateTimeToStr(String dateTime) {
        return AppSettings.truncateDateTime(dateTime);
    }

    public static String timeToStr(String dateTime) {
        return AppSettings.extractTime(dateTime);
    }

    public static String dateToStr(String dateTime) {
        return AppSettings.truncateDate(dateTime);
    }

    public static String formatQty(double value, boolean zeroEnabled) {
        return AppSettings.formatQuantity(value, zeroEnabled);
    }

    public static String formatAmount(double value, boolean zeroEnabled) {
        return AppSettings.formatAmount(value, zeroEnabled);
    }

    /**
     * The amount in words for the currency named by currencyCode.
     */
    public static String amountToWords(String currencyCode, double amount, boolean translate) {
        return AppSettings.currencyToWords(currencyCode, amount, translate);
    }

    public static boolean isDemoMode() {
        return DbOptions.isDemoDB();
    }
}
