package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;

import com.taldavik.menu.R;

/**
 * The waiter's order screen on the POS pattern of the PatternsGUID extra: the groups and
 * materials shown to waiters, and every order belongs to a table and to this device's host.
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
    public String getHostGuid() {
        return AppDatabase.hostGuid;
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
