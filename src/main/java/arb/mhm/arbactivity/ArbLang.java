package arb.mhm.arbactivity;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Translates texts with the app's language files (raw resources, one text a line; line N of
 * each file is the same text).
 */
public class ArbLang
{
	public enum TConvertType
	{
		None, EngToArb, EngToLat
	}

	private final Context context;
	private final HashMap<String, String> map = new HashMap<>();
	private TConvertType type = TConvertType.None;

	public ArbLang(Context context)
	{
		this.context = context;
	}

	private List<String> readLines(int rawID) throws Exception
	{
		List<String> lines = new ArrayList<>();
		if (rawID == 0)
			return lines;
		try (InputStream in = context.getResources().openRawResource(rawID);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line.replace("\uFEFF", "").trim());
		}
		return lines;
	}

	/**
	 * English and Arabic texts map to the texts of the file langID at the same line.
	 */
	public void load(int engID, int arbID, int langID, TConvertType type)
	{
		map.clear();
		this.type = type;
		if (type == TConvertType.None)
			return;
		try
		{
			List<String> target = readLines(langID);
			List<String> eng = readLines(engID);
			List<String> arb = readLines(arbID);
			for (int i = 0; i < target.size(); i++)
			{
				if (i < arb.size() && !arb.get(i).isEmpty())
					map.put(arb.get(i), target.get(i));
				if (i < eng.size() && !eng.get(i).isEmpty())
					map.put(eng.get(i), target.get(i));
			}
		}
		catch (Exception e)
		{
			ArbGlobal.addError("Std030", e);
		}
	}

	public String getLang(String text)
	{
		if (text == null)
			return "";
		if (type == TConvertType.None)
			return text;
		String res = map.get(text.trim());
		return res == null || res.isEmpty() ? text : res;
	}
}
