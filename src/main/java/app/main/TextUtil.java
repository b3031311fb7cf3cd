package app.main;

import android.view.View;

/** Helpers for string concatenation and builder chaining. */
public final class TextUtil {

    /**
     * For example, ("a", 5, "b") gives "a5b".
     */
    public static String concatWithInt(String s, int i, String suffix) {
        return new StringBuilder(s).append(i).append(suffix).toString();
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    /** Concatenates 3 strings via StringBuilder. */
    public static String concat3(String s1, String s2, String s3) {
        // A null s1 throws NullPointerException. A null s2 or s3 is appended as "null".
        return new StringBuilder(s1).append(s2).append(s3).toString();
    }

    /** Appends 3 strings to an existing builder, then returns the string. */
    public static String appendThree(StringBuilder sb, String s1, String s2, String s3) {
        // This mutates sb. The returned string includes anything sb already held.
        sb.append(s1); sb.append(s2); sb.append(s3);
        return sb.toString();
    }

    /** Creates a StringBuilder seeded with the given string value. */
    public static StringBuilder startBuilder(String s) {
        return new StringBuilder().append(s);
    }

    /** Creates a StringBuilder seeded with 'first', then appends 'second'. */
    public static StringBuilder startBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /** Sets visibility for two views by ID on the given root view. */
    public static void setVisibilityPair(View root, int id1, int vis1, int id2, int vis2) {
        // Either id must exist under root, otherwise findViewById returns null and this throws.
        root.findViewById(id1).setVisibility(vis1);
        root.findViewById(id2).setVisibility(vis2);
    }

    /** Appends 4 strings to a builder in order. */
    public static void appendFour(StringBuilder b, String s1, String s2, String s3, String s4) {
        b.append(s1); b.append(s2); b.append(s3); b.append(s4);
    }

    /** Concatenates 3 strings. */
    public static String joinThree(String a, String b, String c) {
        // With +, a null argument becomes the text "null".
        return a + b + c;
    }

    /**
     * Holds 1 to 76 in order, so index i holds i + 1.
     */
    public static final int[] numbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76};

    /**
     * Returns the first n values. For example, copyPrefix(3) gives {1, 2, 3}. A negative n or an n
     * above 76 throws.
     */
    public static int[] copyPrefix(int n) {
        int[] arr = new int[n];
        System.arraycopy(numbers, 0, arr, 0, n);
        return arr;
    }
}
