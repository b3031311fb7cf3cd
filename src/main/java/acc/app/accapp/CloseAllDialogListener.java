package acc.app.accapp;

import app.AppState;

import android.content.DialogInterface;

public final class CloseAllDialogListener implements DialogInterface.OnClickListener {
    public CloseAllDialogListener() {
        super();
    }

    /**
     * Ignores which button was pressed; any click closes everything through AppState.manager.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppState.manager.closeAll();
    }
}
