/*
 * Dialog button listener with an empty click handler, for buttons that need no action of their
 * own.
 */
package acc.app.accapp;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick(final DialogInterface di, final int ii) {
  }
}
