package account.db.arbdatabase;

import android.app.Dialog;

/**
 * Keeps a dialog that another thread closes later.
 */
public final class DialogHolder {

    public Dialog dialog;
}
