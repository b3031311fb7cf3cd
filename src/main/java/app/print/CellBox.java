package app.print;

import android.graphics.Rect;

/**
 * A drawn cell's style and place on the page, recorded when a layout collects its cells.
 */
public final class CellBox {
    public final CellStyle style;
    public final Rect bounds;

    public CellBox(CellStyle style, Rect bounds) {
        this.style = style;
        this.bounds = bounds;
    }
}
