package arb.mhm.arbstandard;

public class ArbConvert 
{
	public static int BoolToInt(boolean value)
	{
		return value ? 1 : 0;
	}
	
	public static boolean StrToBool(String text)
	{
		return StrToBool(text, false);
	}
	
	/**
	 * "true"/"false" in any case, or a whole number (non-zero is true); other text gives def.
	 */
	public static boolean StrToBool(String text, boolean def)
	{
		if (text == null)
		{
			return def;
		}
		String s = text.trim();
		if (s.equalsIgnoreCase("true"))
		{
			return true;
		}
		if (s.equalsIgnoreCase("false"))
		{
			return false;
		}
		try
		{
			return Integer.parseInt(s) != 0;
		}
		catch (NumberFormatException ex)
		{
			return def;
		}
	}
	
	/**
	 * Text as the app writes numbers (Locale.US, "," groups thousands); other text gives 0.
	 */
	public static double StrToDouble(String text)
	{
		if (text == null)
		{
			return 0;
		}
		try
		{
			return Double.parseDouble(text.trim().replace(",", ""));
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
	}
	
	public static int StrToInt(String text)
	{
		return StrToInt(text, 0);
	}
	
	/**
	 * A whole number, or a decimal one cut to its whole part ("12.0" from a REAL column); other
	 * text gives def.
	 */
	public static int StrToInt(String text, int def)
	{
		if (text == null)
		{
			return def;
		}
		String s = text.trim().replace(",", "");
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException ex)
		{
			try
			{
				return (int) Double.parseDouble(s);
			}
			catch (NumberFormatException ex2)
			{
				return def;
			}
		}
	}
	
	/**
	 * A colour kept without alpha (0xRRGGBB) made opaque; a colour that has alpha stays.
	 */
	public static int getColorHexTrans(int color)
	{
		if ((color & 0xFF000000) == 0)
		{
			return color | 0xFF000000;
		}
		return color;
	}
}
