package arb.mhm.arbstandard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the SQL back ends store them: "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss".
 */
public class ArbDateTime 
{
	private static SimpleDateFormat getFormat(String pattern, boolean isUTC)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		if (isUTC)
		{
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return format;
	}
	
	/**
	 * "HH:mm", "HH:mm:ss" or "yyyy-MM-dd HH:mm" as minutes of the day; other text gives 0.
	 */
	public static int TimeToInt(String time)
	{
		if (time == null)
		{
			return 0;
		}
		String s = time.trim();
		if (s.indexOf(' ') >= 0)
		{
			s = s.substring(s.lastIndexOf(' ') + 1);
		}
		String[] parts = s.split(":");
		if (parts.length < 2)
		{
			return 0;
		}
		try
		{
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}
	
	public static Date addDay(Date date, int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
	
	public static Date addMonth(Date date, int months)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}
	
	/**
	 * Day of the year, 1 to 366.
	 */
	public static int getDay(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}
	
	public static int getYear(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * The date part of the text as a day number (days since 1970-01-01), so dates of any years
	 * compare in order.
	 */
	public static int getDayOfDate(String date) throws ParseException
	{
		Date day = getFormat("yyyy-MM-dd", true).parse(date.trim().substring(0, 10));
		return (int) (day.getTime() / 86400000L);
	}
	
	/**
	 * Moves the date part by days and keeps the rest of the text (its time), so the result has
	 * the form of the input.
	 */
	public static String incDay(String date, int days) throws ParseException
	{
		String s = date.trim();
		SimpleDateFormat format = getFormat("yyyy-MM-dd", true);
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTime(format.parse(s.substring(0, 10)));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime()) + s.substring(10);
	}
	
	public static Date strToDate(String date) throws ParseException
	{
		String s = date.trim();
		if (s.length() >= 19)
		{
			return getFormat("yyyy-MM-dd HH:mm:ss", false).parse(s.substring(0, 19));
		}
		return getFormat("yyyy-MM-dd", false).parse(s);
	}
}
