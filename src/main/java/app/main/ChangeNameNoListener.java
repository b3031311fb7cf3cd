package app.main;

import acc.app.accapp.SettingsActivity;

import android.content.DialogInterface;

/**
 * The user kept the name shown: nothing changes and the question closes.
 */
public final class ChangeNameNoListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public ChangeNameNoListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
