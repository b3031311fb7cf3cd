package app.main;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.taldavik.menu.R;

/**
 * The test page of one printer: its company, name and address and a test line, on the printer's
 * paper width (size 0 is 58 mm, 384 dots; any other 80 mm, 576 dots), with footer blank lines
 * below for the cutter.
 */
public final class PrinterPageRenderer {
    public static final int LINE_HEIGHT = 36;

    public final Bitmap[] render(int size, int footer, String companyName, String name, String server) {
        int width = size == 0 ? 384 : 576;
        String[] lines = {companyName, name, server, AppDatabase.getLang(R.string.printers_status)};
        int height = LINE_HEIGHT * (lines.length + 1 + Math.max(footer, 0));
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(LINE_HEIGHT - 8);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i] == null ? "" : lines[i], width / 2f, LINE_HEIGHT * (i + 1), paint);
        }
        return new Bitmap[]{page};
    }
}
