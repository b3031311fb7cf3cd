/*
 * Dismisses the stored LayoutDialog when the attached view is clicked; the recovery dialogs use it
 * for their Cancel and OK buttons.
 */
package account.db.arbdatabase;

import android.view.View;

public final class CloseDialogClickListener
    implements View.OnClickListener {

  public final LayoutDialog dialog;

  public CloseDialogClickListener(LayoutDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v) {
    dialog.dismiss();
  }
}
