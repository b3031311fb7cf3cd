/*
 * Shows a bitmap in a titleless dialog, scaled to keep its proportions. Tapping the image
 * dismisses it.
 */
package arb.mhm.arbstandard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows a picture in a dialog; a touch on it closes it.
 */
public class ArbDialogImage 
{
	public void Execute(Context context, Bitmap bitmap)
	{
		final Dialog dialog = new Dialog(context);
		// Must come before setContentView, or the window feature request fails.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(context);
		image.setAdjustViewBounds(true);
		image.setImageBitmap(bitmap);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}
}
