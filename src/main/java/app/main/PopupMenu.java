/*
 * Builds the POS sales screen's popup menu and routes the chosen row to the matching action on
 * that screen. show stores the screen before handing control to the base execute, so clickMenu has
 * a target when it runs. startMenu adds the rows, and clickMenu branches on the number each row
 * was added with. Rows 1 to 4 and 0 are always added; rows 5 to 7 are added only while fullMenu is
 * true.
 */
package app.main;

import acc.app.accapp.PosSales;

import account.db.arbdatabase.AppDatabase;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The POS sales screen's menu: hold, return, delete the bill, open the cash drawer and close; with
 * fullMenu also extra, tax and the detailed search.
 */
public final class PopupMenu extends AppListMenu {
    /**
     * Read only by startMenu, so it must be set before show; false leaves rows 5 to 7 out of the
     * menu.
     */
    public boolean fullMenu = true;
    public PosSales screen;

    public final void show(PosSales screen, View v) {
        this.screen = screen;
        super.execute(screen, v);
    }

    @Override
    public final void startMenu() {
        try {
            menu = AppDatabase.getLangByKey("menu");
            addRow(1, AppDatabase.getLang(R.string.hold));
            addRow(2, AppDatabase.getLang(R.string.sales_return));
            addRow(3, AppDatabase.getLang(R.string.delete));
            addRow(4, AppDatabase.getLang(R.string.open));
            if (fullMenu) {
                addRow(5, AppDatabase.getLang(R.string.extra));
                addRow(6, AppDatabase.getLang(R.string.vat));
                addRow(7, AppDatabase.getLang(R.string.search_window));
            }
            // Close is added after the optional rows so it stays last; its number 0 makes
            // clickMenu finish the screen.
            addRow(0, AppDatabase.getLang(R.string.close));
        } catch (Exception e) {
            ArbGlobal.addError("Acc955", e);
        }
    }

    @Override
    public final void clickMenu(int index) {
        try {
            if (index == 1) screen.clickHoldBill(null);
            else if (index == 2) screen.clickReturn(null);
            else if (index == 3) screen.clickDeleteBill(null);
            else if (index == 4) screen.clickOpenStairs(null);
            else if (index == 5) screen.clickExtra(null);
            else if (index == 6) screen.clickTax(null);
            else if (index == 7) screen.clickDetailedSearch(null);
            else if (index == 0) screen.finish();
        } catch (Exception e) {
            ArbGlobal.addError("Acc955", e);
        }
    }
}
