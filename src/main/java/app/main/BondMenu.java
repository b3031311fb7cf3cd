/*
 * Popup menu in two forms, chosen by the constructor's mode. Mode 0 serves a Bonds screen with
 * copy and close rows; any other mode serves any CardEditActivity with refresh and exit rows.
 * showBonds or showDatabaseMenu stores the target before ArbMenu.execute runs. Mode 0 casts that
 * target to Bonds, so it must come from showBonds.
 */
package app.main;

import acc.app.accapp.Bonds;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardEditActivity;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbMenu;

import com.taldavik.menu.R;

public final class BondMenu extends ArbMenu {

    public final int mode;
    public CardEditActivity target;

    public BondMenu(int m) {
        mode = m;
    }

    public final void showBonds(Bonds bonds, View v) {
        this.target = bonds;
        super.execute(bonds, v);
    }

    public final void showDatabaseMenu(CardEditActivity act, View v) {
        this.target = act;
        super.execute(act, v);
    }

    @Override
    public final void startMenu() {
        switch (mode) {
            case 0 -> {
                menu = AppDatabase.getLangByKey("menu");
                addRow(4, AppDatabase.getLang(R.string.copy_form));
                addRow(2, AppDatabase.getLang(R.string.close));
            }
            default -> {
                menu = AppDatabase.getLangByKey("menu");
                addRow(0, AppDatabase.getLang(R.string.acc_refresh));
                addRow(1, AppDatabase.getLang(R.string.acc_exit));
            }
        }
    }

    @Override
    public final void clickMenu(int item) {
        switch (mode) {
            case 0 -> {
                try {
                    // The ids match the rows: 2 closes the screen and 4 copies the form; other ids
                    // do nothing.
                    if (item == 2) {
                        ((Bonds) target).finish();
                    } else if (item == 4) {
                        ((Bonds) target).copyForm();
                    }

                } catch (Exception e) {

                    ArbGlobal.addError("Acc1091", e);
                }
            }
            default -> {
                if (item == 0) {
                    CardEditActivity card = target;

                    try {
                        // saving is cleared before reloading and again in finally, so it ends
                        // false even when a load fails.
                        card.saving = false;
                        int currentNumber00 = 0;
                        // reload until the current number no longer changes
                        do {
                            // For example, position 5 before the load and 6 after causes another
                            // pass; the loop ends on the first pass that leaves position
                            // unchanged.
                            currentNumber00 = card.position;

                            ArbGlobal.addMes("currentNumber00:" + Integer.toString(card.position));

                            card.loadRecord(card.guid);

                            card.refreshButtons();

                            ArbGlobal.addMes("currentNumber01:" + Integer.toString(card.position));
                        }
                        while (currentNumber00 != card.position);

                    } catch (Exception e) {

                        // A refresh failure is logged as DB162, and the screen stays open.
                        ArbGlobal.addError("DB162", e);

                    } finally {

                        card.saving = false;
                    }

                } else if (item == 1) {

                    target.finish();
                }
            }
        }
    }

    @Override
    public final void setSizeTextView(TextView txt) {
        // Both branches apply the text size to the same target; mode 0 only casts it to Bonds
        // first.
        switch (mode) {
            case 0 -> {
                AppDatabase.applyTextSize(((Bonds) target), txt);
            }
            default -> {
                AppDatabase.applyTextSize(target, txt);
            }
        }
    }
}
