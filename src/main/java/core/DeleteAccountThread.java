package core;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Deletes the account a deleted customer was linked to, off the UI thread. An account that still
 * has entries, sub-accounts or another customer is kept, and the user is told it is in use.
 */
public final class DeleteAccountThread extends Thread {
    public final String accountGuid;

    public DeleteAccountThread(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    @Override
    public final void run() {
        try {
            if (accountGuid.equals("00000000-0000-0000-0000-000000000000")) {
                return;
            }
            if (isUsed(" select count(*) as N from EntryBondsItems where AccountGUID = ? ")
                    || isUsed(" select count(*) as N from Accounts where ParentGUID = ? ")
                    || isUsed(" select count(*) as N from Customers where AccountGUID = ? ")) {
                AppDatabase.showMessage(R.string.meg_card_can_not_delete_used);
                return;
            }
            ArbDbStatement st = AppDatabase.getDb().compileStatement(" delete from Accounts where GUID = ? ");
            try {
                st.bindGuid(1, accountGuid);
                st.executeUpdate();
            } finally {
                st.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1260", e);
        }
    }

    private boolean isUsed(String sql) throws Exception {
        arb.mhm.arbsqlserver.ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, accountGuid);
        try {
            return !c.isAfterLast() && c.getInt("N") > 0;
        } finally {
            c.close();
        }
    }
}
