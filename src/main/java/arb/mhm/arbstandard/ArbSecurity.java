package arb.mhm.arbstandard;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class ArbSecurity 
{
	public static String getDiviceInfo()
	{
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.DEVICE + "_" + Build.HARDWARE;
	}
	
	/**
	 * The IMEIs of all SIM slots joined by ";". Ends with "NotAll" when one of them could not be
	 * read (no permission, none given by the system), so callers fall back to their own serial.
	 */
	public static String getIMEI(Context context)
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder ids = new StringBuilder();
		int count = (manager == null) ? 0 : (Build.VERSION.SDK_INT >= 23 ? manager.getPhoneCount() : 1);
		boolean isAll = count > 0;
		for (int i = 0; i < count; i++)
		{
			String id = null;
			try
			{
				id = (Build.VERSION.SDK_INT >= 26) ? manager.getImei(i) : manager.getDeviceId();
			}
			catch (SecurityException ex)
			{
				ArbGlobal.addMes("getIMEI: " + ex.getMessage());
			}
			if (id == null || id.equals(""))
			{
				isAll = false;
			}
			else
			{
				if (ids.length() > 0)
				{
					ids.append(";");
				}
				ids.append(id);
			}
		}
		if (!isAll)
		{
			ids.append("NotAll");
		}
		return ids.toString();
	}
}
