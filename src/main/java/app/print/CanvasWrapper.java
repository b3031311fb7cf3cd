package app.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;

/**
 * The canvas a layout draws a page on: a bitmap's, or a PDF page's.
 */
public final class CanvasWrapper {

    public final Canvas drawCanvas;

    public CanvasWrapper(Bitmap bitmap) {
        drawCanvas = new Canvas(bitmap);
    }

    public CanvasWrapper(Canvas canvas) {
        drawCanvas = canvas;
    }

    /**
     * Scales the whole bitmap into bounds.
     */
    public void drawBitmap(Bitmap bitmap, Rect bounds) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        drawCanvas.drawBitmap(bitmap, null, bounds, paint);
    }

    /**
     * Draws one cell: the back colour unless transparent, the text wrapped to the cell width and
     * clipped to the cell, then a frame when borderStyle asks for one (1 is none). alignment is 1
     * left, 2 centre, 3 right; verticalAlignment 1 top, 2 middle, 3 bottom. fontSize is in
     * pixels, as the layout has scaled it. rightToLeft sets the text direction.
     */
    public void drawText(Rect bounds, String text, int textColor, int backColor, int borderColor,
                         int alignment, int borderStyle, int verticalAlignment, int borderWidth,
                         int fontSize, boolean bold, boolean italic, boolean underline,
                         boolean strikeout, boolean transparent, boolean rightToLeft) {
        if (!transparent) {
            Paint back = new Paint();
            back.setStyle(Paint.Style.FILL);
            back.setColor(backColor);
            drawCanvas.drawRect(bounds, back);
        }

        if (text != null && !text.equals("") && fontSize > 0 && bounds.width() > 0) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextSize(fontSize);
            int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
            paint.setUnderlineText(underline);
            paint.setStrikeThruText(strikeout);

            // Layout alignment is relative to the text direction; the cell's is absolute.
            Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
            if (alignment == 1) {
                align = rightToLeft ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
            } else if (alignment == 3) {
                align = rightToLeft ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
            }
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, bounds.width())
                    .setAlignment(align)
                    .setTextDirection(rightToLeft ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)
                    .setIncludePad(false)
                    .build();

            int y = bounds.top;
            if (verticalAlignment == 2) {
                y += (bounds.height() - layout.getHeight()) / 2;
            } else if (verticalAlignment == 3) {
                y += bounds.height() - layout.getHeight();
            }
            drawCanvas.save();
            drawCanvas.clipRect(bounds);
            drawCanvas.translate(bounds.left, y);
            layout.draw(drawCanvas);
            drawCanvas.restore();
        }

        if (borderStyle > 1) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(borderColor);
            frame.setStrokeWidth(Math.max(1, borderWidth));
            drawCanvas.drawRect(bounds, frame);
        }
    }
}
