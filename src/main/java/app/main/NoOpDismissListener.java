package app.main;

import android.content.DialogInterface;

/** Empty OnDismissListener. */
public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    /**
     * No action runs when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Empty implementation
    }
}
