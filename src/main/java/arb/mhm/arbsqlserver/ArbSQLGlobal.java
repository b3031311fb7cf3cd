package arb.mhm.arbsqlserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public class ArbSQLGlobal 
{
	private static final Pattern patternGUID = Pattern.compile("[0-9A-Fa-f]{8}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}-[0-9A-Fa-f]{12}");
	
	/**
	 * A new random GUID in upper case, the form MSSQL gives uniqueidentifier values.
	 */
	public static String newGuid()
	{
		return UUID.randomUUID().toString().toUpperCase(Locale.US);
	}
	
	public static boolean isValueGUID(String value)
	{
		return value != null && patternGUID.matcher(value).matches();
	}
	
	public static boolean isValueInt(String value)
	{
		try
		{
			Integer.parseInt(value);
			return true;
		}
		catch (Exception ignore)
		{
			return false;
		}
	}
	
	/**
	 * The local date and time as "yyyy-MM-dd HH:mm:ss", the text every back end stores.
	 */
	public static String getDateTimeNow()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
