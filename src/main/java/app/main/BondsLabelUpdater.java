/*
 * Runnable that reveals the origin area of a BondsSmart screen and labels its origin button with
 * the localized entry_bonds text, a colon and the entry code. It changes views, so it has to run
 * on the UI thread.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import android.view.View;

import com.taldavik.menu.R;

public final class BondsLabelUpdater implements Runnable {
    public final acc.app.accapp.BondsSmart bonds;
    public final String entryCode;

    public BondsLabelUpdater(acc.app.accapp.BondsSmart a, String b) {
        bonds = a;
        entryCode = b;
    }

    public void run() {
        acc.app.accapp.BondsSmart ctx = bonds;
        String code = entryCode;
        ctx.findViewById(R.id.layoutOrigin)
                .setVisibility(View.VISIBLE);
        ctx.originButton
                .setText(AppDatabase.getLang(R.string.entry_bonds)
                        + ": " + code);
    }
}
