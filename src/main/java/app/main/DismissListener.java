/*
 * Dismiss listener with an empty handler, so dismissing a dialog triggers no action.
 */
package app.main;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

	@Override
	public final void onDismiss(DialogInterface dialog) {

	}

}
