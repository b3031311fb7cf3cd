/*
 * Dialog button handler whose click does nothing of its own, whichever button is pressed.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class CancelDialogListener
    implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
