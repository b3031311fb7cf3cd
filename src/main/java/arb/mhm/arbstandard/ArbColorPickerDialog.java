package arb.mhm.arbstandard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

/**
 * Picks a colour from a palette (hues by rows of lightness, then greys); the current colour is
 * shown on top.
 */
public class ArbColorPickerDialog extends Dialog
{
	public interface OnColorSelectedListener
	{
		void colorSelected(Integer color);
	}

	public ArbColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener)
	{
		super(context);
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		View current = new View(context);
		current.setBackgroundColor(initialColor | 0xFF000000);
		root.addView(current, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(8);
		float[] values = {0.4f, 0.7f, 1f};
		for (float v : values)
			for (int h = 0; h < 8; h++)
				addColor(grid, size, Color.HSVToColor(new float[] {h * 45f, 1f, v}), listener);
		for (int h = 0; h < 8; h++)
			addColor(grid, size, Color.HSVToColor(new float[] {h * 45f, 0.4f, 1f}), listener);
		for (int g = 0; g < 8; g++)
			addColor(grid, size, Color.rgb(g * 255 / 7, g * 255 / 7, g * 255 / 7), listener);
		root.addView(grid);
		setContentView(root);
	}

	private void addColor(GridLayout grid, int size, final int color, final OnColorSelectedListener listener)
	{
		View v = new View(getContext());
		v.setBackgroundColor(color);
		GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
		lp.width = size;
		lp.height = size;
		lp.setMargins(2, 2, 2, 2);
		v.setOnClickListener(view -> {
			dismiss();
			if (listener != null)
				listener.colorSelected(color);
		});
		grid.addView(v, lp);
	}
}
