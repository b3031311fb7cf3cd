package app;

import acc.app.accapp.Bonds;

import account.db.arbdatabase.AppDatabase;

import android.view.View;
import android.widget.Button;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Shows the origin layout of the Bonds screen with the number of the entry the bond was posted
 * into, e.g. "<entry_bonds>: 12". It changes views, so it must run on the UI thread.
 */
public final class BondsShowOrigin implements Runnable {
    public final Bonds screen;
    public final String number;

    public BondsShowOrigin(Bonds screen, String number) {
        this.screen = screen;
        this.number = number;
    }

    @Override
    public final void run() {
        try {
            screen.findViewById(R.id.layoutOrigin).setVisibility(View.VISIBLE);
            ((Button) screen.findViewById(R.id.butOrigin)).setText(AppDatabase.getLang(R.string.entry_bonds) + ": " + number);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc568", ex);
        }
    }
}
