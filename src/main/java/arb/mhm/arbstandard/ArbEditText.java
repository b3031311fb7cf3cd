/*
 * An EditText built from code, whose getStr returns its current text.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.widget.EditText;

public class ArbEditText extends EditText 
{
	public ArbEditText(Context context)
	{
		super(context);
	}
	
	public String getStr()
	{
		return getText().toString();
	}
}
