package arb.mhm.arbstandard;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ArbDeveloper 
{
	/**
	 * Whether ArbGlobal also writes its messages to the system log.
	 */
	public static boolean isViewMes = false;
	
	/**
	 * A developer build is a debuggable one.
	 */
	public static boolean isDeveloperApp(Context context)
	{
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	public static void reloadDeveloperOption(Context context)
	{
		isViewMes = isDeveloperApp(context);
	}
}
