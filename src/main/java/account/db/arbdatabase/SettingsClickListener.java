/*
 * Dialog button listener that opens the settings constants screen for its owning activity through
 * the shared settings helper. It does this whichever button was pressed, and logs any failure
 * under a code instead of letting it propagate.
 */
package account.db.arbdatabase;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbGlobal;

public final class SettingsClickListener implements DialogInterface.OnClickListener {
    public final CardActivityBase owner;

    public SettingsClickListener(CardActivityBase o) {
        this.owner = o;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            AppDatabase.settingsHelper.openSettingConstants(this.owner);
        } catch (Exception e) {
            ArbGlobal.addError("DB189", e);
        }
    }
}
