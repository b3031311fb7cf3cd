package app.print;

/**
 * A page's slice of the cursor rows (startIndex, rowCount), or a paper size (width, height).
 */
public final class PageRange2 {
    public int startIndex = 0;
    public int rowCount = 0;
    public double width = 0;
    public double height = 0;
}
