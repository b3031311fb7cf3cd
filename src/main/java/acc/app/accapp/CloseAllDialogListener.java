package acc.app.accapp;

import app.main.AppContext;

import android.content.DialogInterface;

public final class CloseAllDialogListener implements DialogInterface.OnClickListener {
    public CloseAllDialogListener() {
        super();
    }

    /**
     * Ignores which button was pressed; any click closes everything through AppContext.mainActivity.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppContext.mainActivity.closeAll();
    }
}
