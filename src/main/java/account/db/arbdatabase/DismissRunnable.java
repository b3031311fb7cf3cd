/*
 * Runnable that dismisses the dialog held by a DialogHolder, if one is set, and logs any error
 * from that. It then hides the keyboard through the shared settings helper.
 */
package account.db.arbdatabase;

import android.app.Dialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class DismissRunnable implements Runnable {
    public final DialogHolder holder;

    public DismissRunnable(DialogHolder h) {
        this.holder = h;
    }

    @Override
    public final void run() {
        DialogHolder holder = this.holder;
        // Throws NullPointerException here, outside the try, if the holder is null, so the
        // keyboard step below is skipped as well.
        holder.getClass();
        try {
            Dialog d = holder.dialog;
            if (d != null) {
                d.dismiss();
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB083", e);
        }
        // Runs even when there is no dialog or when dismiss threw, because that error is caught
        // above.
        AppDatabase.settingsHelper.hideKeyboard();
    }
}
