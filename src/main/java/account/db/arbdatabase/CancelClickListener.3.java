/*
 * Dialog button listener that does nothing, so pressing the button only closes the dialog.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
