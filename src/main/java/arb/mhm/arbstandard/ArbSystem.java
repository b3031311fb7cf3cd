/*
 * Static helpers around system services: the clipboard, the thread policy and the package's
 * version name.
 */
package arb.mhm.arbstandard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.StrictMode;

public class ArbSystem 
{
	public static void copyToClipboard(Context context, String text)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is empty; only the text is pasted.
		clipboard.setPrimaryClip(ClipData.newPlainText("", text));
	}
	
	/**
	 * Lets the UI thread open network connections (the app's HTTP and SQL calls).
	 */
	public static void enableWeb4()
	{
		// permitAll lifts every StrictMode check, not only network ones, and only for the thread
		// that calls it.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}
	
	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			// On failure the error is logged under Arb001 and the caller gets an empty string, not
			// null.
			ArbGlobal.addError("Arb001", ex);
			return "";
		}
	}
}
