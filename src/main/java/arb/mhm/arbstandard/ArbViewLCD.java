package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot-matrix display: text is drawn in rowCount rows of dots (lightOn lit, lightOff dark) and
 * moves one dot every timeMove ms while running; isRight moves it to the right (Arabic text).
 */
public class ArbViewLCD extends View
{
	public String text = "";
	public int rowCount = 16;
	public int timeMove = 50;
	public boolean running = false;
	public boolean isRight = false;
	public int lightOn = 0xFF00FF00;
	public int lightOff = 0xFF202020;

	private boolean[][] dots = new boolean[0][0];
	private int offset = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mover = new Runnable()
	{
		@Override
		public void run()
		{
			if (!running)
				return;
			offset++;
			invalidate();
			postDelayed(this, Math.max(timeMove, 10));
		}
	};

	public ArbViewLCD(Context context)
	{
		super(context);
	}

	public ArbViewLCD(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private void makeDots()
	{
		int rows = Math.max(rowCount, 1);
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setTextSize(rows);
		String s = text == null ? "" : text;
		int width = Math.max((int) Math.ceil(p.measureText(s)), 1);
		Bitmap bmp = Bitmap.createBitmap(width, rows, Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawText(s, 0, rows - p.descent(), p);
		dots = new boolean[width][rows];
		for (int x = 0; x < width; x++)
			for (int y = 0; y < rows; y++)
				dots[x][y] = Color.alpha(bmp.getPixel(x, y)) > 96;
		bmp.recycle();
	}

	public void restart()
	{
		removeCallbacks(mover);
		makeDots();
		offset = 0;
		invalidate();
		if (running)
			postDelayed(mover, Math.max(timeMove, 10));
	}

	public void destroy()
	{
		running = false;
		removeCallbacks(mover);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int rows = Math.max(rowCount, 1);
		float size = (float) getHeight() / rows;
		if (size <= 0)
			return;
		int cols = (int) (getWidth() / size);
		int length = dots.length + cols;
		for (int c = 0; c < cols; c++)
		{
			int step = offset % length;
			int pos = isRight ? c - step + dots.length : c + step - cols;
			boolean inText = pos >= 0 && pos < dots.length;
			for (int r = 0; r < rows; r++)
			{
				paint.setColor(inText && dots[pos][r] ? lightOn : lightOff);
				canvas.drawCircle(c * size + size / 2, r * size + size / 2, size * 0.4f, paint);
			}
		}
	}
}
