/*
 * Dialog button handler that only shows the controller's message asking the user to save manually.
 * It saves nothing itself, whichever button is pressed.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

import com.taldavik.menu.R;

public final class SaveReminderClickListener
    implements DialogInterface.OnClickListener {

  public final CardEditActivity controller;

  public SaveReminderClickListener(CardEditActivity controller) {
    this.controller = controller;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.controller.showMes(R.string.mes_please_click_save_manually);
  }
}
