/*
 * Each call returns a new 128 x 40 bitmap with three lines of black, anti-aliased text on white,
 * one line per row.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the three lines of the customer LCD (128 x 40 pixels, black on white), each centred and
 * shrunk to fit the width.
 */
public final class LcdRenderer {
    public static final int WIDTH = 128;
    public static final int HEIGHT = 40;

    public final Bitmap render(String line1, String line2, String line3) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = {line1, line2, line3};
        // 40 / 3 = 13 pixels per row, so the base text size is 11 and the baselines fall at 11, 24
        // and 37.
        int rowHeight = HEIGHT / lines.length;
        for (int i = 0; i < lines.length; i++) {
            // A null line is drawn as empty text.
            String text = lines[i] == null ? "" : lines[i];
            paint.setTextSize(rowHeight - 2);
            float width = paint.measureText(text);
            if (width > WIDTH) {
                // Text that is too wide is scaled in proportion: a line measuring 256 at size 11
                // gets 11 * 128 / 256 = 5.5.
                paint.setTextSize((rowHeight - 2) * WIDTH / width);
            }
            canvas.drawText(text, WIDTH / 2f, rowHeight * (i + 1) - 2, paint);
        }
        return bitmap;
    }
}
