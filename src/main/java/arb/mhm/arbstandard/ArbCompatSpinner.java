/*
 * A Spinner with only the inflation constructor, adding no behaviour.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ArbCompatSpinner extends Spinner 
{
	public ArbCompatSpinner(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
