/*
 * Builds a dialog of colour swatches in code. A wide strip at the top shows the given colour.
 * Below it are a row of twelve grays and five rows of twelve hues. Each swatch carries its own
 * colour in a click handler, which closes the dialog and reports that colour to the listener. The
 * listener is required, since every click calls it.
 */
package arb.mhm.arbstandard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Picks an opaque colour from a palette: a row of grays and, for twelve hues, rows from dark to
 * pale. The first strip shows the colour given; a touch on it keeps that colour.
 */
public class ArbColorPickerDialog extends Dialog 
{
	public interface OnColorSelectedListener
	{
		void colorSelected(Integer color);
	}
	
	private static final int HUES = 12;
	private static final float[][] SHADES = {{1f, 0.5f}, {1f, 0.8f}, {1f, 1f}, {0.6f, 1f}, {0.3f, 1f}};
	
	private final OnColorSelectedListener listener;
	
	public ArbColorPickerDialog(Context context, int color, OnColorSelectedListener listener)
	{
		super(context);
		this.listener = listener;
		// 36 density-independent pixels converted to screen pixels. It sizes every swatch.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(size / 4, size / 4, size / 4, size / 4);
		// Alpha is forced to opaque, and the strip is as wide as a full row.
		layout.addView(newSwatch(context, 0xFF000000 | color), new LinearLayout.LayoutParams(size * HUES, size));
		
		LinearLayout grays = new LinearLayout(context);
		for (int i = 0; i < HUES; i++)
		{
			// Spreads gray from 0 to 255 over twelve steps: i=0 gives 0, i=1 gives
			// round(23.18)=23, and i=11 gives 255.
			int level = Math.round(255f * i / (HUES - 1));
			grays.addView(newSwatch(context, Color.rgb(level, level, level)), new LinearLayout.LayoutParams(size, size));
		}
		layout.addView(grays);
		for (float[] shade : SHADES)
		{
			LinearLayout row = new LinearLayout(context);
			for (int i = 0; i < HUES; i++)
			{
				// Hue steps by 30 degrees. Each SHADES pair is {saturation, value}: two darker
				// rows, one full row, then two paler ones.
				int swatch = Color.HSVToColor(new float[] {360f * i / HUES, shade[0], shade[1]});
				row.addView(newSwatch(context, swatch), new LinearLayout.LayoutParams(size, size));
			}
			layout.addView(row);
		}
		setContentView(layout);
	}
	
	private View newSwatch(Context context, final int color)
	{
		View view = new View(context);
		view.setBackgroundColor(color);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismisses before the callback, so the listener may open other UI.
				dismiss();
				listener.colorSelected(color);
			}
		});
		return view;
	}
}
