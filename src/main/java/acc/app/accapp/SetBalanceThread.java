/*
 * Writes one material's stock difference as a row on a shortage or surplus bill, inside a database
 * transaction on a background thread. The sign of the balance picks the bill, its pattern and its
 * item array in the shared settlement group. The pattern's stored defaults then set the cash
 * account, automatic entry and warehouse posting before the bill is saved. On any exception the
 * transaction is rolled back and the error logged. Each run cancels the progress dialog and posts
 * SetBalanceFinishedRunnable to the UI thread exactly once.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ItemData;

import android.app.Dialog;
import android.app.ProgressDialog;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class SetBalanceThread extends Thread {
    /**
     * Signed stock difference: a value below zero goes to the shortage bill, zero or above to the
     * surplus bill.
     */
    public final double balance;
    /**
     * Shared settlement state holding the running indexes, item arrays, bill objects and GUIDs for
     * both bills; each run advances one index and fills one array slot.
     */
    public final ListMaterials.SettlementBills group;
    public final String note;
    public final ProgressDialog progress;
    public final boolean flag;
    public final MaterialsList.ListMaterialItem material;
    public final int index;
    /**
     * Serves both as the multiplier that turns the balance into the row quantity and as the row's
     * unit factor.
     */
    public final double price;
    public final int unit;
    public final ListMaterials owner;

    public SetBalanceThread(ListMaterials owner, double balance, ListMaterials.SettlementBills group,
                     MaterialsList.ListMaterialItem item, double price, int unit,
                     String note, ProgressDialog progress, boolean flag, int index) {
        this.owner = owner;
        this.balance = balance;
        this.group = group;
        this.material = item;
        this.price = price;
        this.unit = unit;
        this.note = note;
        this.progress = progress;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void run() {
        Dialog dialog = this.progress;
        ListMaterials act = this.owner;    // outer Activity
        // If the transaction cannot begin, this returns before the try, after closing the progress
        // dialog and posting the finish runnable.
        if (!AppDatabase.getInstance().transactionBegin()) {
            dialog.cancel();
            act.runOnUiThread(new SetBalanceFinishedRunnable(this));
            return;
        }
        try {
            double balance = this.balance;
            String currencyGuid = AppDatabase.defaultCurrency.guid;
            // These numbered messages mark each step, so the log shows how far a run got before an
            // exception.
            ArbGlobal.addMes("setBalance:01");
            String billDate = act.dateEdit.getDate();
            String billTime = act.dateEdit.getDateTime();
            String lang = act.getLang(R.string.inventory_settlement);
            ArbGlobal.addMes("setBalance:02");

            String patternGuid;
            boolean shortage;
            // A negative balance goes into the shortage bill, anything else into the surplus bill
            if (balance < 0.0) {
                patternGuid = SettingsActivity.patternsStoreOut;
                double quantity = balance * -1.0;
                // Pre-increment puts the new row one past the last filled slot; an index of 2
                // stores the row at slot 3. If the array is too short, the store throws and the
                // outer catch rolls back.
                int position = ++group.shortageIndex;
                ItemData[] rows = group.shortageItems;
                ItemData row = new ItemData();
                rows[position] = row;
                row.materialGUID = material.guid;
                row.price = 0.0;
                // Quantity is scaled by price, which is also stored as the unit factor. For
                // example, balance -3 and price 12 give qty 36 and fact 12.
                row.qty = quantity * price;
                row.unity = unit;
                row.fact = price;
                shortage = true;
            } else {
                patternGuid = SettingsActivity.patternsStoreIn;
                // A zero balance also ends up here and adds a row with zero quantity to the
                // surplus bill.
                int position = ++group.surplusIndex;
                ItemData[] rows = group.surplusItems;
                ItemData row = new ItemData();
                rows[position] = row;
                row.materialGUID = material.guid;
                row.price = 0.0;
                // The balance is not negative here, so it is used as it is; balance 2 and price 5
                // give qty 10 and fact 5.
                row.qty = balance * price;
                row.unity = unit;
                row.fact = price;
                shortage = false;
            }

            ArbGlobal.addMes("setBalance:03");
            ArbDbCursor sc = null;
            String cashAcc;
            boolean autoEntry;
            boolean postWarehouses;
            try {
                // Reads the chosen pattern's defaults; only the cash account and the warehouse and
                // auto-entry flags are used below.
                String sql = " select DefStoreGUID, DefCashAccGUID, DefBankAccGUID, IsAutoEntry, IsAutoWarehouses, IsNotPostWarehouses from BillsPatterns  where GUID = '" + patternGuid + "'";
                sc = AppDatabase.getInstance().rawQuery(sql);
                sc.moveToFirst();
                // An unknown pattern GUID returns no row, so the fallbacks apply: the zero GUID as
                // cash account, no automatic entry, and warehouse posting on.
                if (!sc.isAfterLast()) {
                    cashAcc = sc.getGuid("DefCashAccGUID");
                    autoEntry = sc.getBool("IsAutoEntry");
                    // Posting needs the auto-warehouses flag set and the not-post flag clear.
                    postWarehouses = sc.getBool("IsAutoWarehouses") && !sc.getBool("IsNotPostWarehouses");
                } else {
                    cashAcc = "00000000-0000-0000-0000-000000000000";
                    autoEntry = false;
                    postWarehouses = true;
                }
            } finally {
                // The cursor is closed even when a read throws; that exception then reaches the
                // outer catch and rolls back.
                if (sc != null) {
                    sc.close();
                }
            }
            ArbGlobal.addMes("setBalance:04");

            if (shortage) {
                // Passes the group's whole item array for this bill, not only the new row, under
                // the bill's existing GUID.
                group.shortageBill.saveBill(group.shortageBillGuid, autoEntry, false, -1, false, patternGuid, billDate, billTime, lang, 0, "00000000-0000-0000-0000-000000000000", cashAcc, note, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false, AppDatabase.userGuid, currencyGuid, group.shortageItems, postWarehouses);
            } else {
                group.surplusBill.saveBill(group.surplusBillGuid, autoEntry, false, -1, false, patternGuid, billDate, billTime, lang, 0, "00000000-0000-0000-0000-000000000000", cashAcc, note, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, false, AppDatabase.userGuid, currencyGuid, group.surplusItems, postWarehouses);
            }
            ArbGlobal.addMes("setBalance:05");
            // Commits only once the save has returned without throwing.
            AppDatabase.getInstance().transactionSuccess();
        } catch (Exception ex) {
            AppDatabase.getInstance().transactionRollback();
            ArbGlobal.addError("Acc134", ex);
        } finally {
            // Runs after both success and rollback, so the dialog closes and the finish runnable
            // is posted on either outcome.
            dialog.cancel();
            act.runOnUiThread(new SetBalanceFinishedRunnable(this));
        }
    }
}
