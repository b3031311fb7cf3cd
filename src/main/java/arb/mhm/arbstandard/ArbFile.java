/*
 * Reads a raw resource's lines and looks up resource ids by name. getIdentifier returns 0 when
 * nothing of that name exists, which getFileArray treats as no lines.
 */
package arb.mhm.arbstandard;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ArbFile 
{
	/**
	 * The non-empty lines of a raw resource, trimmed; none for id 0.
	 */
	public static String[] getFileArray(Context context, int rawID) throws IOException
	{
		ArrayList<String> lines = new ArrayList<String>();
		if (rawID != 0)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawID), StandardCharsets.UTF_8));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					// Strips a byte-order mark, which would otherwise stay at the start of the
					// first line.
					line = line.replace("\uFEFF", "").trim();
					if (!line.equals(""))
					{
						lines.add(line);
					}
				}
			}
			finally
			{
				// Closes the reader even when reading fails.
				reader.close();
			}
		}
		return lines.toArray(new String[0]);
	}
	
	/**
	 * The view id (R.id) of that name; 0 when there is none.
	 */
	public static int getLayoutID(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static int getRawID(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
