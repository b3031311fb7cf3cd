package arb.mhm.arbstandard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The app's message and error logs (each keeps the last ArbConst.maxMessage entries) and a few
 * globals that the app keeps between runs.
 */
public class ArbGlobal 
{
	private static final String TAG = "Arb";
	
	/**
	 * How many times the app has started; saved and restored by the app.
	 */
	public static int indexRunApp = 0;
	/**
	 * Cursors open now: ArbDbCursor adds one when created and takes one when closed.
	 */
	public static int indexOpenCloseCursor = 0;
	
	/**
	 * The log: messages and errors in the order they came.
	 */
	static final ArrayList<String> listMes = new ArrayList<String>();
	/**
	 * The errors alone, for ArbError.uploadInfo.
	 */
	static final ArrayList<String> listError = new ArrayList<String>();
	
	private static void addLog(ArrayList<String> list, String text)
	{
		synchronized (list)
		{
			list.add(text);
			while (list.size() > ArbConst.maxMessage)
			{
				list.remove(0);
			}
		}
	}
	
	static String getLog(ArrayList<String> list)
	{
		synchronized (list)
		{
			return String.join("\n", list);
		}
	}
	
	public static String getMessages()
	{
		return getLog(listMes);
	}
	
	public static void clearMessages()
	{
		synchronized (listMes)
		{
			listMes.clear();
		}
		synchronized (listError)
		{
			listError.clear();
		}
	}
	
	public static void addMes(Object mes)
	{
		String text = String.valueOf(mes);
		addLog(listMes, text);
		if (ArbDeveloper.isViewMes)
		{
			Log.i(TAG, text);
		}
	}
	
	public static void addError(String code, Throwable ex)
	{
		addError(code, ex, "");
	}
	
	/**
	 * info: what the failing step worked on (a query, a name, ...).
	 */
	public static void addError(String code, Throwable ex, Object info)
	{
		String text = code + ": " + ex;
		String infoText = String.valueOf(info);
		if (!infoText.equals(""))
		{
			text = text + " [" + infoText + "]";
		}
		addLog(listMes, "Error " + text);
		addLog(listError, text);
		Log.e(TAG, text, ex);
	}
	
	public static int getVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			addError("Arb002", ex);
			return 0;
		}
	}
	
	public static String getVersionName(Context context)
	{
		return ArbSystem.getVersionName(context);
	}
	
	/**
	 * A tablet has a large or extra large screen.
	 */
	public static boolean isTab(Context context)
	{
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * The value made fit to stand between quotes in SQL: each ' doubled.
	 */
	public static String restoreCurrectSQL(String value)
	{
		return value.replace("'", "''");
	}
	
	public static void showMes(final Activity activity, final String mes)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, mes, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void sleepThread(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
}
