/*
 * Each static method passes its argument to the AppSettings method of the same name and returns
 * that result unchanged. currentUser is one shared, mutable object that any caller may fill in.
 */
package common;

import app.main.AppSettings;

/**
 * Text helpers for printed receipts; the rules stand in AppSettings.
 */
public final class Utils {

    /**
     * Names of the signed-in user as printed on receipts.
     */
    public static final class UserNames {
        /**
         * The names start empty rather than null, so concatenating them before a user is set adds
         * nothing instead of "null".
         */
        public String name = "";
        public String alternateName = "";
    }

    /**
     * There is one instance for the whole process; the reference is final but its fields are not,
     * so a change is seen by every reader.
     */
    public static final UserNames currentUser = new UserNames();

    public static String extractTime(String dateTime) {
        return AppSettings.extractTime(dateTime);
    }

    public static String truncateDate(String dateTime) {
        return AppSettings.truncateDate(dateTime);
    }

    public static String truncateDateTime(String dateTime) {
        return AppSettings.truncateDateTime(dateTime);
    }

    public static String toIsoDateTime(String dateTime) {
        return AppSettings.toIsoDateTime(dateTime);
    }

    public static String formatNumber(String number) {
        return AppSettings.formatNumber(number);
    }

    public static String getCompanyName() {
        return AppSettings.getCompanyName();
    }

    public static String getCompanyPhone() {
        return AppSettings.getCompanyPhone();
    }
}
