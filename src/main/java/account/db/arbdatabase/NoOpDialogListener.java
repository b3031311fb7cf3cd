/*
 * Dialog button listener whose onClick does nothing with the dialog or button.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {

    }


}
