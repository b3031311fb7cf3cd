package app.main;

/**
 * Whether the current user may use a feature: the view permission of its key.
 */
public final class Permissions {

    public static boolean isAllowed(String key) {
        return AppSettings.canView(key);
    }
}
