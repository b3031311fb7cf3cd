/*
 * Loads account balances off the UI thread and hands each one to the UI thread for display. Which
 * balances load depends on the app type. Each block reads its balance from the activity, and for
 * box, bank, expenses and revenue it also fetches the account row whose GUID comes from settings.
 * It then posts one updater per balance through runOnUiThread.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

public final class MainBalanceLoader extends Thread {

    public final MainActivity activity;

    public MainBalanceLoader(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            // Only the first check uses this snapshot. Later checks read the setting again, so a
            // change during the run affects only them.
            int appType = AppSettings.appType;
            MainActivity activity = this.activity;
            double balance;
            String accountStr;
            if (appType == 1 || appType == 12
                    || appType == 15 || appType == 13) {
                balance = activity.getBalanceBox();

                // The account chosen in settings is looked up by its GUID. The resulting string
                // travels with the balance to the updater.
                accountStr = AppDatabase.getSql().getValueStr("Accounts",
                        AppDatabase.getSelectFields(), "GUID = '" + SettingsActivity.accountBox + "'", "");

                activity.runOnUiThread(new CashBalanceUpdater(this, accountStr, balance));
            }

            if (AppSettings.appType == 1 || AppSettings.appType == 12
                    || AppSettings.appType == 15 || AppSettings.appType == 13) {
                balance = activity.getBalanceBank();

                accountStr = AppDatabase.getSql().getValueStr("Accounts",
                        AppDatabase.getSelectFields(), "GUID = '" + SettingsActivity.accountBank + "'", "");

                activity.runOnUiThread(new BankBalanceUpdater(this, accountStr, balance));

            }

            if (AppSettings.appType == 1 || AppSettings.appType == 12
                    || AppSettings.appType == 13) {
                balance = activity.getBalanceExpenses();

                accountStr = AppDatabase.getSql().getValueStr("Accounts",
                        AppDatabase.getSelectFields(), "GUID = '" + SettingsActivity.accountExpenses + "'", "");

                activity.runOnUiThread(new ExpensesBalanceUpdater(this, accountStr, balance));
            }

            if (AppSettings.appType == 1 || AppSettings.appType == 12
                    || AppSettings.appType == 13) {
                balance = activity.getBalanceRevenue();

                accountStr = AppDatabase.getSql().getValueStr("Accounts",
                        AppDatabase.getSelectFields(), "GUID = '" + SettingsActivity.accountRevenue + "'", "");

                activity.runOnUiThread(new RevenueBalanceUpdater(this, accountStr, balance));
            }

            // Type 1 loads all six balances. Types 12 and 13 load four, type 15 loads box and bank
            // only, and types 7 and 11 load only the two POS balances.
            if (AppSettings.appType == 1 || AppSettings.appType == 7 ||
                    AppSettings.appType == 11) {
                balance = activity.getBalancePOS();

                activity.runOnUiThread(new PosBalanceUpdater(this, balance));

                balance = activity.getBalanceBondsPOS();
                activity.runOnUiThread(new PosBondsBalanceUpdater(this, balance));
            }
        } catch (Exception ex) {
            // An exception ends the run and skips later balances. Updaters already posted still
            // run.
            ArbGlobal.addError("Acc522", ex);
        }
    }
}
