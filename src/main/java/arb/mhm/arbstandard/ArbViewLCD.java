package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot-matrix display: text scrolls through rowCount rows of dots, one column every timeMove
 * ms, to the left, or to the right when isRight (Arabic). restart applies the fields.
 */
public class ArbViewLCD extends View 
{
	public String text = "";
	public int timeMove = 100;
	public int rowCount = 16;
	public boolean running = false;
	public boolean isRight = false;
	public int lightOn = 0xFF00FF00;
	public int lightOff = 0xFF202020;
	
	private boolean[][] dots = new boolean[0][0];
	private int position = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private final Runnable step = new Runnable()
	{
		@Override
		public void run()
		{
			position++;
			invalidate();
			if (running)
			{
				postDelayed(this, timeMove);
			}
		}
	};
	
	public ArbViewLCD(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void restart()
	{
		removeCallbacks(step);
		makeDots();
		position = 0;
		invalidate();
		if (running)
		{
			postDelayed(step, timeMove);
		}
	}
	
	public void destroy()
	{
		running = false;
		removeCallbacks(step);
	}
	
	// the text drawn rowCount pixels high; its lit pixels are the dots
	private void makeDots()
	{
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(rowCount);
		int width = Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
		Bitmap bitmap = Bitmap.createBitmap(width, rowCount, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(text, 0, rowCount - textPaint.descent(), textPaint);
		dots = new boolean[rowCount][width];
		for (int y = 0; y < rowCount; y++)
		{
			for (int x = 0; x < width; x++)
			{
				dots[y][x] = Color.alpha(bitmap.getPixel(x, y)) > 127;
			}
		}
		bitmap.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (rowCount <= 0 || getHeight() == 0)
		{
			return;
		}
		float size = (float) getHeight() / rowCount;
		int columns = (int) (getWidth() / size);
		int length = (dots.length == 0) ? 0 : dots[0].length;
		if (columns + length == 0)
		{
			return;
		}
		// the text comes in at one side and leaves at the other before it starts again
		int offset = position % (length + columns);
		for (int col = 0; col < columns; col++)
		{
			int x = isRight ? col + length - offset : col - columns + offset;
			for (int row = 0; row < rowCount; row++)
			{
				boolean isOn = x >= 0 && x < length && row < dots.length && dots[row][x];
				paint.setColor(isOn ? lightOn : lightOff);
				canvas.drawCircle((col + 0.5f) * size, (row + 0.5f) * size, size * 0.4f, paint);
			}
		}
	}
}
