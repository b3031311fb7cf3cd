/*
 * Dialog button handler that only sets the shared AppDatabase.exitConfirmed flag to true; nothing
 * here resets it.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class ConfirmClickListener
    implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppDatabase.exitConfirmed = true;
  }
}
