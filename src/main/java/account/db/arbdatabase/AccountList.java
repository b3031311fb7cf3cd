package account.db.arbdatabase;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The chart of accounts as a flat list in tree order: each account is followed by its children,
 * one level deeper. lastIndex is the last filled slot (-1 while empty).
 */
public final class AccountList {

    private static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    public AccountNode[] items;
    public int lastIndex;

    /**
     * capacity 0 leaves items to be sized by the first load, to the number of accounts.
     */
    public AccountList(int capacity) {
        this.items = capacity > 0 ? new AccountNode[capacity] : null;
        this.lastIndex = -1;
    }

    /**
     * Appends the children of parentGuid (the all-zero GUID for the top accounts), ordered by code,
     * each followed by its own children. Returns true when parentGuid has at least one child.
     */
    public final boolean loadChildren(int level, String parentGuid) {
        boolean found = false;
        ArbDbCursor cursor = null;
        try {
            if (items == null) {
                items = new AccountNode[AppDatabase.getAccountsDb().getCount("Accounts")];
            }
            cursor = AppDatabase.getAccountsDb().rawQuery(
                    " select GUID, Code, Name, LatinName from Accounts where ParentGUID = ? order by Code ",
                    parentGuid);
            // Rows are read first, so the nested loads do not share the cursor.
            int count = cursor.getCountRow();
            AccountNode[] children = new AccountNode[count];
            int n = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast() && n < count; cursor.moveToNext()) {
                AccountNode node = new AccountNode(level + 1);
                node.guid = cursor.getGuid("GUID");
                node.code = cursor.getStr("Code");
                node.name = cursor.getStr("Name");
                node.latinName = cursor.getStr("LatinName");
                children[n++] = node;
            }
            cursor.close();
            cursor = null;
            for (int i = 0; i < n; i++) {
                // A child that is also its own ancestor would loop forever; the list is full then.
                if (lastIndex + 1 >= items.length) {
                    break;
                }
                found = true;
                items[++lastIndex] = children[i];
                children[i].isMain = loadChildren(level + 1, children[i].guid);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB550", ex);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB551", ex);
                }
            }
        }
        return found;
    }

    /**
     * Balance (debit less credit) of an account and all accounts under it, over the posted
     * entries that are not in the recycle bin; with isLocal the local database is read. The
     * customer the account was picked for (customerGuid) does not narrow it: its account holds
     * its entries.
     */
    public static double getBalance(String accountGuid, String customerGuid, boolean isLocal) {
        if (accountGuid.equals(ZERO_GUID) || accountGuid.equals("")) {
            return 0;
        }
        AccountList tree = new AccountList(0);
        tree.items = new AccountNode[1 + AppDatabase.getAccountsDb().getCount("Accounts")];
        AccountNode root = new AccountNode(0);
        root.guid = accountGuid;
        tree.items[++tree.lastIndex] = root;
        tree.loadChildren(0, accountGuid);

        StringBuilder marks = new StringBuilder();
        String[] args = new String[tree.lastIndex + 1];
        for (int i = 0; i <= tree.lastIndex; i++) {
            marks.append(i == 0 ? "?" : ", ?");
            args[i] = tree.items[i].guid;
        }
        String sql = " select sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Total from EntryBonds "
                + " inner join EntryBondsItems on EntryBonds.GUID = EntryBondsItems.ParentGUID "
                + " where EntryBondsItems.AccountGUID in (" + marks + ") "
                + " and (EntryBonds.IsRecycleBin = 0) and (EntryBonds.IsPosted = 1) ";
        ArbDbCursor cursor = null;
        try {
            cursor = (isLocal ? AppDatabase.getLocalDb() : AppDatabase.getDb()).rawQuery(sql, args);
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            return AppSettings.roundAmount(cursor.getDouble("Total"));
        } catch (Exception ex) {
            ArbGlobal.addError("DB552", ex);
            return 0;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB553", ex);
                }
            }
        }
    }
}
