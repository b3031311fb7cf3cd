/*
 * Dialog click listener whose handler does nothing for any button.
 */
package app.main;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
