/*
 * Renders a report into one continuous bitmap: sections 3, 4 and 5 at the top, section 6 once per
 * cursor row, then sections 7 and 8, each drawSection call returning the next y position.
 * measureHeight stores the styles and cursor in the inherited fields and derives pageWidth,
 * pageHeight and rowHeight. render runs measureHeight only when no canvas is passed in, so a
 * caller supplying a canvas must have set those fields first. When render creates the bitmap
 * itself, it crops it to the height actually drawn.
 */
package app.print;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Bitmap;
import android.graphics.Color;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import java.sql.SQLException;

public final class FlowLayout extends PageLayoutBase {

    /**
     * Used per row in measureHeight; stays 50 when no type 6 style sets it.
     */
    public int rowHeight = 50;

    public final Bitmap render(CellStyle[] cellStyles, ArbDbCursor cursor, CanvasWrapper canvas) {
        // Progress markers appended after each step and passed to the error log, showing how far
        // rendering got before an exception.
        String stBuilder = "00";
        try {
            if (canvas == null) {
                measureHeight(cellStyles, cursor);
            }
            prepare();
            beginRender();

            Bitmap bitmap = null;
            stBuilder += ",01";
            // Only a bitmap created here is returned or cropped; with a caller's canvas the method
            // returns null after drawing.
            boolean canCreate = canvas == null;

            if (canCreate) {
                bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                canvas = new CanvasWrapper(bitmap);
            }

            stBuilder += ",02";
            canvas.drawCanvas.drawColor(Color.WHITE);
            int startY = drawSection(canvas, 0, 3, false, false);
            stBuilder += ",03";

            startY = drawSection(canvas, startY, 4, false, false);
            stBuilder += ",04";
            startY = drawSection(canvas, startY, 5, false, true);
            stBuilder += ",05";

            // Section 6 is drawn once with the cursor on each row in turn, and the cursor is moved
            // back to the first row afterwards.
            this.cursor.moveToFirst();
            while (!this.cursor.isAfterLast()) {
                startY = drawSection(canvas, startY, 6, true, false);
                this.cursor.moveToNext();
            }
            this.cursor.moveToFirst();

            stBuilder += ",06";
            startY = drawSection(canvas, startY, 7, false, true);
            stBuilder += ",07";
            startY = drawSection(canvas, startY, 8, false, true);
            stBuilder += ",08";

            ArbGlobal.addMes("pageWidth: " + pageWidth);
            ArbGlobal.addMes("PageHeight: " + pageHeight + " / " + startY);

            // Crops to the drawn height: with pageHeight 900 and startY 620 the result is 620
            // pixels tall and the full bitmap is recycled. A zero startY, or content reaching the
            // page bottom, keeps the original bitmap.
            if (pageHeight > startY && startY > 0 && canCreate) {
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), startY);
                AppDatabase.recycleBitmap(bitmap);
                return newBitmap;
            }
            return bitmap;
        } catch (Exception e) {
            ArbGlobal.addError("DB468", e, stBuilder);
        }

        return null;
    }

    public final void measureHeight(CellStyle[] cellStyles, ArbDbCursor cursor) throws SQLException {
        this.cellStyles = cellStyles;
        this.cursor = cursor;
        int i = 0;

        cursor.moveToFirst();
        pageHeight = 0;

        // Takes the width from the first type 2 style; pageWidth keeps its previous value if there
        // is none.
        for (i = 0; i < this.cellStyles.length; i++) {
            if (this.cellStyles[i].type == 2) {
                pageWidth = this.cellStyles[i].width;
                break;
            }
        }
        for (i = 0; i < this.cellStyles.length; i++) {
            if (this.cellStyles[i].type == 6) {
                rowHeight = this.cellStyles[i].height;
                break;
            }
        }
        // Example: section heights 100, 20, 30, 40 and 10 with 12 rows of 50 give pageHeight 200 +
        // 600 = 800.
        for (i = 0; i < this.cellStyles.length; i++) {
            int section = this.cellStyles[i].type;
            if (section == 3 || section == 4 || section == 5 || section == 7 || section == 8) {
                pageHeight += this.cellStyles[i].height;
            }
        }
        pageHeight += (this.cursor.getCountRow() * rowHeight);
    }
}
