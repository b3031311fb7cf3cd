package account.db.arbdatabase;

import android.view.View;

public final class DismissDialogClickListener
    implements View.OnClickListener {

  public final AboutDialog d1;

  public DismissDialogClickListener(AboutDialog d1) {
    this.d1 = d1;
  }

  /**
   * Dismisses the wrapped aboutDialog field, not the AboutDialog object itself.
   */
  @Override
  public final void onClick(View arg0) {
    d1.aboutDialog.dismiss();
  }
}
