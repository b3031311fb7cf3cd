package arb.mhm.arbstandard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ArbImage 
{
	/**
	 * The image that a picker returned (the intent's data uri).
	 */
	public static Bitmap getBitmapSdcard(Context context, Intent data) throws IOException
	{
		InputStream in = context.getContentResolver().openInputStream(data.getData());
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			in.close();
		}
	}
	
	public static Bitmap getDrawable(Context context, int drawableID)
	{
		return BitmapFactory.decodeResource(context.getResources(), drawableID);
	}
	
	/**
	 * Shrinks the bitmap so its longer side is at most maxSize, keeping its shape.
	 */
	public static Bitmap getResizedBitmap(Bitmap bitmap, float maxSize)
	{
		float scale = maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1)
		{
			return bitmap;
		}
		return getResizedBitmap(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
	}
	
	public static Bitmap getResizedBitmap(Bitmap bitmap, float width, float height)
	{
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)), true);
	}
}
