/*
 * Forwards any click on the attached view to AppDatabase.runAction, whichever view it is.
 */
package account.db.arbdatabase;

import android.view.View;

public final class ActionClickListener
    implements View.OnClickListener {

  @Override
  public final void onClick(View v) {
    AppDatabase.runAction();
  }
}
