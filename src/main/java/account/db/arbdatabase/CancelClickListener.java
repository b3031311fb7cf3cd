/*
 * Dismisses a dialog by cancelling it when any of its buttons is clicked.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener{
	@Override
	public final void onClick(DialogInterface dialog, int which){  
		dialog.cancel();
	}
}
