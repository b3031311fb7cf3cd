/*
 * Dialog button listener that calls closeAll on the activity held by its NewerVersionDialog,
 * whatever dialog or button triggered it.
 */
package app.main;

import android.content.DialogInterface;

public final class CloseAppListener implements DialogInterface.OnClickListener {
    public final NewerVersionDialog dialog;

    public CloseAppListener(NewerVersionDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialog.activity.closeAll();
    }
}
