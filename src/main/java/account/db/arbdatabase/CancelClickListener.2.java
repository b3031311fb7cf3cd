/*
 * Dialog button listener that cancels the dialog it was pressed in.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
