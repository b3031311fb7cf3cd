package acc.app.accapp;

import com.taldavik.menu.R;

/**
 * The waiter's order screen on the POS pattern of the PatternsGUID extra: the groups and
 * materials shown to waiters, and every order belongs to a table.
 */
public class PosWaiter extends PosTouchBase {

    @Override
    public String getViewColumn() {
        return "IsViewWaiters";
    }

    @Override
    public boolean isTablesShown() {
        return true;
    }

    @Override
    public boolean validateCustom() {
        if (tablesEdit.isEmpty()) {
            showMes(R.string.meg_check_table);
            return false;
        }
        return true;
    }
}
