package acc.app.acclva;

import app.main.AppSettings;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Activation record: the activations the agent recorded (ActivationMovement), newest first, each
 * with its customer, activation ID, product, the activation kind before and after, and its price;
 * the title row totals the prices.
 */
public class ActivationRecordReport extends ActivationListReport {

    @Override
    public int getTitleId() {
        return R.string.activation_record;
    }

    @Override
    public int getErrorNumber() {
        return 1360;
    }

    /**
     * Fills the rows shown and returns their total.
     */
    @Override
    public double loadRows(ArrayList<String> rows) throws Exception {
        double total = 0;
        ArbDbCursor cursor = queryMovements();
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                double price = cursor.getDouble("Price");
                total += price;
                rows.add(cursor.getDateTime("DateTime") + "   " + cursor.getStr("CustomerName")
                        + "\nID: " + cursor.getInt("ID") + "   " + ActivationManager.getProductName(cursor.getStr("AppID"))
                        + "\n" + cursor.getStr("PreviousActive") + "  >  " + cursor.getStr("CurrentActive")
                        + "\n" + AppSettings.formatAmount(price));
            }
        } finally {
            cursor.close();
        }
        return total;
    }

    /**
     * The movements with their customer's name, newest first, of the customer asked for.
     */
    public final ArbDbCursor queryMovements() throws Exception {
        String sql = " select ActivationMovement.*, Customers." + AppDatabase.getNameField() + " as CustomerName "
                + " from ActivationMovement left join Customers on Customers.GUID = ActivationMovement.CustomerGUID ";
        if (customerGuid.equals("")) {
            return AppDatabase.getDatabase().rawQuery(sql + " order by ActivationMovement.DateTime DESC ");
        }
        return AppDatabase.getDatabase().rawQuery(sql + " where ActivationMovement.CustomerGUID = ? "
                + " order by ActivationMovement.DateTime DESC ", customerGuid);
    }
}
