package app;

/**
 * Joins a head (text or a builder) with two more pieces.
 */
public final class Joiner {

    public static String join(CharSequence head, String middle, String tail) {
        return head.toString() + middle + tail;
    }
}
