/*
 * Dialog button handler that passes its stored owner, name and index to AppDatabase.runItemAction.
 * The button pressed is ignored, so each instance always runs the same action.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class ItemActionClickListener
    implements DialogInterface.OnClickListener {

  public final String name;
  public final int index;
  public final BaseActivity owner;

  public ItemActionClickListener(BaseActivity owner, String name, int index) {
    this.owner = owner;
    this.name = name;
    this.index = index;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    AppDatabase.runItemAction(owner, name, index);
  }
}
