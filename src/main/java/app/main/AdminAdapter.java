package app.main;

import account.db.arbdatabase.UserTotalRow;

import android.app.Activity;

import account.db.arbdatabase.AppDatabase;

import com.taldavik.menu.R;

/**
 * The takings of the closed, not yet merged POS bills per user and payment type; the last row holds
 * the totals of all users.
 */
public final class AdminAdapter extends TextRowAdapter {
    public final Activity activity;
    public final UserTotalRow[] rows;

    public AdminAdapter(Activity activity, UserTotalRow[] rows) {
        super(activity);
        this.activity = activity;
        this.rows = rows == null ? new UserTotalRow[0] : rows;
    }

    /**
     * All takings of the totals row: cash, bank, credit and the three card payment types.
     */
    public final double getTotal() {
        for (UserTotalRow row : rows) {
            if (row != null && row.isTotalRow) {
                return takings(row);
            }
        }
        return 0;
    }

    private static double takings(UserTotalRow row) {
        return row.cash + row.bank + row.credit + row.payType3Total + row.payType4Total + row.payType5Total;
    }

    @Override
    public Object[] getRows() {
        return rows;
    }

    @Override
    public String getRowText(int position) {
        UserTotalRow row = rows[position];
        return row.name + ": " + AppSettings.formatAmount(takings(row), false)
                + "\n" + AppDatabase.getLang(R.string.cash) + " " + AppSettings.formatAmount(row.cash, false)
                + "  " + AppDatabase.getLang(R.string.bank) + " " + AppSettings.formatAmount(row.bank, false)
                + "  " + AppDatabase.getLang(R.string.credit) + " " + AppSettings.formatAmount(row.credit, false)
                + "\n" + AppDatabase.getLang(R.string.credit_card) + " " + AppSettings.formatAmount(row.payType3Total, false)
                + "  " + AppDatabase.getLang(R.string.gift_card) + " " + AppSettings.formatAmount(row.payType4Total, false)
                + "  " + AppDatabase.getLang(R.string.paypal) + " " + AppSettings.formatAmount(row.payType5Total, false);
    }
}
