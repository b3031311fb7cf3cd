package arb.mhm.arbstandard;

import java.util.regex.Pattern;

public class ArbText 
{
	/**
	 * Splits text on the literal separator, keeping empty fields; null for null or empty text.
	 */
	public static String[] getArray(String text, String separator)
	{
		if (text == null || text.equals(""))
		{
			return null;
		}
		return text.split(Pattern.quote(separator), -1);
	}
}
