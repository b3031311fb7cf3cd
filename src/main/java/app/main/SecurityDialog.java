/*
 * A list menu whose target is set by one of the two show overloads before execute runs: startMenu
 * lists each level text, starring the one the target holds now, and clickMenu writes the picked
 * level back. entryScreen is checked before card in both, so it wins when both are set.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardEditActivity;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Picks the confidentiality of the record shown: 0 low, 1 medium, 2 high. Mode 0 serves the
 * entry screens (their securityId), mode 1 the cards (their security level and icon). optionsList
 * holds the texts of the levels offered.
 */
public final class SecurityDialog extends AppListMenu {
    public static final int[] LEVEL_NAMES = {R.string.confidentiality_low, R.string.confidentiality_medium, R.string.confidentiality_high};

    public final int mode;
    public int[] optionsList = LEVEL_NAMES;
    public ListAdapterBase entryScreen;
    public CardEditActivity card;

    public SecurityDialog(int mode) {
        super();
        this.mode = mode;
        isListMenu = true;
    }

    public final void show(ListAdapterBase screen, View v) {
        entryScreen = screen;
        super.execute(screen, v);
    }

    public final void show(CardEditActivity screen, View v) {
        card = screen;
        super.execute(screen, v);
    }

    @Override
    public final void startMenu() {
        try {
            menu = AppDatabase.getLang(R.string.confidentiality);
            // A null optionsList falls back to the three built-in levels.
            int[] names = optionsList == null ? LEVEL_NAMES : optionsList;
            // -1 when neither target is set, so no row gets the star.
            int current = entryScreen != null ? entryScreen.securityId : card != null ? card.securityIdLevel : -1;
            for (int i = 0; i < names.length; i++) {
                // The row id is the position i, so a level's number is its place in names.
                addRow(i, (i == current ? "* " : "") + AppDatabase.getLang(names[i]));
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc955", e);
        }
    }

    @Override
    public final void clickMenu(int level) {
        try {
            if (entryScreen != null) {
                entryScreen.securityId = level;
            } else if (card != null) {
                card.securityIdLevel = level;
                // Cards also redraw their icon; entry screens only keep the number.
                card.setConfidentialityIcon(level);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc955", e);
        }
    }
}
