/*
 * Draws only section 3 onto a white bitmap sized by the first type 2 style, with the cursor on its
 * first row, and returns null after logging if anything fails.
 */
package app.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

public final class SinglePageLayout extends PageLayoutBase {

    public final Bitmap render(CellStyle[] cellStyles, ArbDbCursor cursor) {
        try {
            this.cellStyles = cellStyles;
            this.cursor = cursor;
            int i;

            this.cursor.moveToFirst();
            // Without a type 2 style, pageWidth and pageHeight keep their inherited values, which
            // Bitmap.createBitmap rejects unless both are positive.
            for (i = 0; i < this.cellStyles.length; i++) {
                if (this.cellStyles[i].type == 2) {
                    pageWidth = this.cellStyles[i].width;
                    pageHeight = this.cellStyles[i].height;
                    break;
                }
            }

            prepare();
            beginRender();

            Bitmap bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
            CanvasWrapper canvas = new CanvasWrapper(bitmap);
            canvas.drawCanvas.drawColor(Color.WHITE);
            drawSection(canvas, 0, 3, false, false);
            return bitmap;
        } catch (Exception e) {
            ArbGlobal.addError("DB468", e);
        }
        return null;
    }
}
