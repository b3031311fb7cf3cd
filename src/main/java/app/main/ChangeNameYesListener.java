package app.main;

import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.DbOptions;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * The user confirmed the change of the name shown (the Latin name, or the name): it is kept with
 * the settings and the settings close so the app shows the names again.
 */
public final class ChangeNameYesListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final boolean useLatinName;

    public ChangeNameYesListener(SettingsActivity activity, boolean useLatinName) {
        this.activity = activity;
        this.useLatinName = useLatinName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            DbOptions.isTrainingMode = useLatinName;
            SettingsActivity.saveSettings();
            activity.finishWithChangeSetting();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1280", e);
        }
    }
}
