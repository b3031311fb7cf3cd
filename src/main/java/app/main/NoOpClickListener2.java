package app.main;

import android.content.DialogInterface;

/**
 * Does nothing on click. An AlertDialog button still closes its dialog on its own.
 */
public final class NoOpClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Empty implementation
    }
}
