package app.main;

import android.view.View;

/**
 * String joining for SQL text and labels, and a few small view helpers.
 */
public final class Strings {

    public static String append(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * A builder holding a followed by b, for callers that go on appending.
     */
    public static StringBuilder builder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder startBuilderWith(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    /**
     * The first count enum values of a report item style, which are numbered from 1.
     */
    public static int[] copyPrefix(int count) {
        int[] list = new int[count];
        for (int i = 0; i < count; i++) {
            list[i] = i + 1;
        }
        return list;
    }

    /**
     * Sets the visibility of two child views of parent.
     */
    public static void setVisibilityPair(View parent, int id1, int visibility1, int id2, int visibility2) {
        parent.findViewById(id1).setVisibility(visibility1);
        parent.findViewById(id2).setVisibility(visibility2);
    }
}
