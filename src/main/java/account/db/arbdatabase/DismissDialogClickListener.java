/*
 * On click, dismisses the inner aboutDialog held by the given AboutDialog, not the AboutDialog
 * object itself.
 */
package account.db.arbdatabase;

import android.view.View;

public final class DismissDialogClickListener
    implements View.OnClickListener {

  public final AboutDialog dialog;

  public DismissDialogClickListener(AboutDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.aboutDialog.dismiss();
  }
}
