package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Menu of the POS screen styles (sales, restaurant, rooms, saloon); the one picked becomes the
 * screen mode of the main screen.
 */
public final class StyleTask extends AppListMenu {

    public static final int[] STYLE_NAMES = {R.string.pos_sales, R.string.pos_restaurant, R.string.pos_rooms, R.string.pos_saloon};

    @Override
    public final void startMenu() {
        try {
            menu = AppDatabase.getResString(R.string.pos_setting);
            for (int i = 0; i < STYLE_NAMES.length; i++) {
                addRow(i, (i == DbOptions.screenMode ? "* " : "") + AppDatabase.getResString(STYLE_NAMES[i]));
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc246", e);
        }
    }

    @Override
    public final void clickMenu(int index) {
        try {
            AppContext.mainActivity.setStyle(index);
        } catch (Exception e) {
            ArbGlobal.addError("Acc246", e);
        }
    }
}
