/*
 * Dialog button listener that opens app rating for the NewerVersionDialog's activity through
 * ArbInternet.reatingApp and then closes the app with closeAll.
 */
package app.main;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbInternet;

public final class RateAppListener implements DialogInterface.OnClickListener {
    public final NewerVersionDialog dialog;

    public RateAppListener(NewerVersionDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        NewerVersionDialog dialog = this.dialog;
        // Nothing is caught here, so if this call throws, closeAll is skipped.
        ArbInternet.reatingApp(dialog.activity);
        dialog.activity.closeAll();
    }
}
