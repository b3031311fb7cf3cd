/*
 * Dialog button handler whose click does nothing, for buttons that need no action.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class NoOpClickListener
    implements DialogInterface.OnClickListener {

  @Override
  public final void onClick(DialogInterface dialog, int which) {
  }
}
