package acc.app.acclva;

import app.main.AppContext;
import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Activation report: the paid activations of this database's customers that the licence server
 * holds (activates: not blocked, with a key, of a "full_" kind), one row per product, kind and
 * price with their count and amount (a price of -1 takes the product's list price); the title row
 * shows the agent's net (ActivationManager.getNetAmount). A "GUID" extra keeps one customer's.
 * Without the server's records nothing is shown.
 */
public class SalesActiveReport extends ActivationListReport {

    /**
     * The manager whose records the list is read from, taken when the list is refreshed.
     */
    public ActivationManager manager;

    @Override
    public int getTitleId() {
        return R.string.activation_report;
    }

    @Override
    public int getErrorNumber() {
        return 1370;
    }

    @Override
    public final void refreshList() {
        ActivationManager current = AppContext.activationManager;
        if (current == null || current.database == null) {
            showMes(R.string.meg_error_connecting_database);
            return;
        }
        manager = current;
        super.refreshList();
    }

    /**
     * The rows of the manager taken at refresh; the total is the agent's net of their amount.
     */
    @Override
    public final double loadRows(ArrayList<String> rows) throws Exception {
        return manager.getNetAmount(loadRows(manager, rows));
    }

    /**
     * Fills the rows and returns the whole amount.
     */
    public final double loadRows(ActivationManager manager, ArrayList<String> rows) throws Exception {
        ArrayList<String> customers = new ArrayList<String>();
        if (customerGuid.equals("")) {
            for (String guid : ActivationManager.getCustomerGuids().split(",")) {
                guid = guid.trim().replace("'", "");
                if (!guid.equals("")) {
                    customers.add(guid);
                }
            }
        } else {
            customers.add(customerGuid);
        }
        if (customers.isEmpty()) {
            return 0;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < customers.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        String sql = " select count(*) as Qty, AppID, Price, Bills from activates "
                + " where CustomerGUID in (" + marks + ") "
                + " and (IsBlockFull = 0) and (IsBlock = 0) and (Key1 <> '') and (Bills like 'full_%') "
                + " group by AppID, Price, Bills ";
        double amount = 0;
        ArbDbCursor cursor = manager.database.rawQuery(sql, customers.toArray(new String[0]));
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                double qty = cursor.getDouble("Qty");
                String appId = cursor.getStr("AppID");
                String kind = cursor.getStr("Bills");
                double price = cursor.getDouble("Price");
                if (price == -1) {
                    price = manager.getProductPrice(appId, kind);
                }
                amount += price * qty;
                rows.add(ActivationManager.getProductLabel(appId, kind)
                        + "\n" + AppSettings.formatQuantity(qty, true) + " x " + AppSettings.formatAmount(price)
                        + " = " + AppSettings.formatAmount(price * qty));
            }
        } finally {
            cursor.close();
        }
        return amount;
    }
}
