package arb.mhm.arbactivity;

import android.content.Context;

import arb.mhm.arbstandard.ArbFile;

import java.io.IOException;
import java.util.HashMap;

/**
 * Translates English texts by line: line i of the English file reads as line i of the target
 * file. A text that is not found stays as it is.
 */
public class ArbLang 
{
	public enum TConvertType
	{
		None, EngToArb, EngToLat
	}
	
	private final Context context;
	private final HashMap<String, String> words = new HashMap<String, String>();
	
	public ArbLang(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Raw files: English, Arabic, and the chosen language (the target of EngToLat).
	 */
	public void load(int fileEng, int fileArb, int fileLang, TConvertType type) throws IOException
	{
		words.clear();
		if (type == TConvertType.None)
		{
			return;
		}
		String[] eng = ArbFile.getFileArray(context, fileEng);
		String[] target = ArbFile.getFileArray(context, (type == TConvertType.EngToArb) ? fileArb : fileLang);
		for (int i = 0; i < eng.length && i < target.length; i++)
		{
			words.put(eng[i], target[i]);
		}
	}
	
	public String getLang(String text)
	{
		String res = words.get(text);
		return (res == null) ? text : res;
	}
}
