package app.main;

/**
 * Starts a StringBuilder from three pieces, for callers that go on appending.
 */
public final class BuilderUtil {

    public static StringBuilder concat(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
