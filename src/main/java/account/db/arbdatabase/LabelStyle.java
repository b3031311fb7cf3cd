/*
 * Holds label text, a tag, a scale factor and an ARGB color that defaults to opaque black.
 */
package account.db.arbdatabase;

public final class LabelStyle {
    public String text = "";

    public String tag = "";

    public double scale = 1.0;

    public int color = 0xFF000000;
}
