/*
 * Dialog button handler that calls quit on the stored CardEditActivity, whichever button it is
 * attached to.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class QuitDialogClickListener
    implements DialogInterface.OnClickListener {

  public final CardEditActivity controller;

  public QuitDialogClickListener(CardEditActivity controller) {
    this.controller = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.controller.quit();
  }
}
