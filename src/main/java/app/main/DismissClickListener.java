/*
 * Click listener bound to a single LayoutDialog, fixed at construction, that closes it and logs
 * any exception from dismiss instead of rethrowing it.
 */
package app.main;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

public final class DismissClickListener implements View.OnClickListener {
    public final account.db.arbdatabase.LayoutDialog dialog;

    public DismissClickListener(account.db.arbdatabase.LayoutDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            ArbGlobal.addError("Acc754", e);
        }
    }
}
