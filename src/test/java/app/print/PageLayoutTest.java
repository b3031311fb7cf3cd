/*
 * Builds a one-page report layout from cell styles and a three-row in-memory cursor, renders page
 * 1 onto a bitmap-backed canvas, and checks two things: the text PagedLayout records by position
 * in cellValues, and dark pixels where the heading is drawn. The test sets layoutType, cellValues
 * and currentPage after load and before renderPage.
 */
package app.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * PagedLayout draws a page on a canvas, as PdfPrintAdapter draws each PDF page (Robolectric has no
 * PdfDocument, so the canvas is a bitmap's): the header cell, then one row per cursor row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageLayoutTest {

    /**
     * Builds a transparent style 180 wide at x 10 with font size 16. Callers supply type, parent,
     * top, height, fixed text and the bound field name.
     */
    public static CellStyle item(int type, int parent, int top, int height, String text, String field) {
        CellStyle style = new CellStyle();
        style.type = type;
        style.parent = parent;
        style.left = 10;
        style.top = top;
        style.width = 180;
        style.height = height;
        style.fontSize = 16;
        style.isTransparent = true;
        style.text = text;
        style.fieldName = field;
        return style;
    }

    @Test
    public void reportPageDrawsSectionsAndRows() throws Exception {
        ArbDbCursor cursor = new ArbDbCursor(ArbSQLClass.TypeSQL.Memory, null, null, null, null, null, "3");
        cursor.AddColumns(ArbSQLClass.TypeField.String, "Name");
        // For each name, the loop sets the value at the current row and then moves to the next
        // row.
        cursor.moveToFirst();
        for (String name : new String[]{"Tea", "Coffee", "Cake"}) {
            cursor.SetValue("Name", name);
            cursor.moveToNext();
        }
        CellStyle[] styles = {item(2, 0, 0, 300, "", ""), item(3, 0, 0, 40, "", ""), item(6, 0, 0, 20, "", ""),
                item(9, 3, 5, 30, "RECEIPT", ""), item(13, 6, 0, 20, "", "Name")};
        styles[0].width = 200;
        styles[3].textColor = Color.BLACK;
        PagedLayout layout = new PagedLayout();
        layout.load(styles, cursor);
        assertEquals(1, layout.pageNumber);
        layout.layoutType = 3;
        // cellValues is indexed [x][y] and sized to the 200 by 300 bitmap, so every drawn position
        // fits.
        layout.cellValues = new String[200][300];
        Bitmap page = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        layout.currentPage = 1;
        layout.renderPage(1, new CanvasWrapper(new Canvas(page)));

        // Drawn values are recorded by position.
        assertEquals("RECEIPT", layout.cellValues[10][5]);
        // Rows come after the 40-tall section and step by the 20-dot row height: Tea at y 40,
        // Coffee at 60, Cake at 80.
        assertEquals("Tea", layout.cellValues[10][40]);
        assertEquals("Cake", layout.cellValues[10][80]);
        // Counts pixels with a red channel below 128 inside the heading's box. The box runs x 10
        // to 190 and y 5 to 35, from left 10, width 180, top 5 and height 30.
        int dark = 0;
        for (int y = 5; y < 35; y++) {
            for (int x = 10; x < 190; x++) {
                dark += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
    }
}
