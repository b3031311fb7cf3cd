/*
 * On click, calls showNewWhat(false) on the shared AppDatabase.mainScreen.
 */
package account.db.arbdatabase;

import android.view.View;

public final class ShowNewWhatClickListener
    implements View.OnClickListener {

  @Override
  public final void onClick(View v) {
    AppDatabase.mainScreen.showNewWhat(false);
  }
}
