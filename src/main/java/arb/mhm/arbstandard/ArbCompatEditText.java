/*
 * An EditText with only the inflation constructor, adding no behaviour.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ArbCompatEditText extends EditText 
{
	public ArbCompatEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
