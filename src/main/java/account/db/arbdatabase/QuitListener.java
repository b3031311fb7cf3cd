/*
 * Dialog button listener that calls quit on its owning card activity, whichever button was
 * pressed.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

public final class QuitListener implements DialogInterface.OnClickListener {
    public final CardActivityBase owner;

    public QuitListener(CardActivityBase o) {
        this.owner = o;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.quit();
    }
}
