package arb.mhm.arbstandard;

import android.content.Context;

public class ArbInfo 
{
	/**
	 * The raw language file of a language number: 0 English, 1 Arabic, others lang_<number>.
	 * 0 when the app has no such file.
	 */
	public static int getFileLang(Context context, int langIndex)
	{
		if (langIndex == 0)
		{
			return ArbFile.getRawID(context, "lang_en");
		}
		if (langIndex == 1)
		{
			return ArbFile.getRawID(context, "lang_ar");
		}
		return ArbFile.getRawID(context, "lang_" + langIndex);
	}
	
	/**
	 * The device shows Arabic.
	 */
	public static boolean isAutoArabic(Context context)
	{
		return context.getResources().getConfiguration().locale.getLanguage().equals("ar");
	}
	
	public static boolean isWordArabic(String text)
	{
		if (text == null)
		{
			return false;
		}
		for (int i = 0; i < text.length(); i++)
		{
			Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
			if (block == Character.UnicodeBlock.ARABIC || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT
					|| block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
					|| block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B)
			{
				return true;
			}
		}
		return false;
	}
}
