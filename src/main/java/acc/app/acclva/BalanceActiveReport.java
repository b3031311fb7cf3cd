package acc.app.acclva;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Activation balance record: for each recorded activation (ActivationMovement), newest first, the
 * agent's balance due before and after it and the cash box before and after; the title row shows
 * the balance after the latest one.
 */
public class BalanceActiveReport extends ActivationRecordReport {

    @Override
    public int getTitleId() {
        return R.string.activation_balance_record;
    }

    @Override
    public double loadRows(ArrayList<String> rows) throws Exception {
        double latest = 0;
        boolean first = true;
        ArbDbCursor cursor = queryMovements();
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                double current = cursor.getDouble("CurrentBalance");
                if (first) {
                    latest = current;
                    first = false;
                }
                rows.add(cursor.getDateTime("DateTime") + "   " + cursor.getStr("CustomerName")
                        + "\n" + AppSettings.formatAmount(cursor.getDouble("PreviousBalance")) + "  >  " + AppSettings.formatAmount(current)
                        + "   (" + AppSettings.formatAmount(cursor.getDouble("Price")) + ")"
                        + "\n" + AppSettings.formatAmount(cursor.getDouble("PreviousBox")) + "  >  "
                        + AppSettings.formatAmount(cursor.getDouble("CurrentBox")));
            }
        } finally {
            cursor.close();
        }
        return latest;
    }
}
