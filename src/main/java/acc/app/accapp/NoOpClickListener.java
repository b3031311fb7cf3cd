/*
 * Dialog button listener whose click does nothing at all.
 */
package acc.app.accapp;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which) { }

}
