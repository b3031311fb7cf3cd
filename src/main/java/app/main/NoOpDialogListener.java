package app.main;

import android.content.DialogInterface;

/** No-op click listener for dialog dismiss actions. */
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dlg, int i) {
    }
}
