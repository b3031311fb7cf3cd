package acc.app.acclva;

import app.main.AppContext;
import app.main.AppSettings;

import account.db.arbdatabase.BaseActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Activation report: the paid activations of this database's customers that the licence server
 * holds (activates: not blocked, with a key, of a "full_" kind), one row per product, kind and
 * price with their count and amount (a price of -1 takes the product's list price); the title row
 * shows the agent's net (ActivationManager.getNetAmount). A "GUID" extra keeps one customer's.
 * Without the server's records nothing is shown.
 */
public class SalesActiveReport extends BaseActivity {

    public ListView listView;
    public TextView totalText;
    public String customerGuid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_report);
        try {
            setLayoutColorAndLang();
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("GUID") != null) {
                customerGuid = getIntent().getExtras().getString("GUID");
            }
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(getLang(R.string.activation_report));
            textTitle.setOnClickListener(new TitleClickListener());
            textTitle.setOnLongClickListener(new TitleLongClickListener());
            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setOnClickListener(new MenuClickListener());
            ImageView imageRefresh = (ImageView) findViewById(R.id.imageRefresh);
            imageRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList();
                }
            });
            listView = (ListView) findViewById(R.id.listTree);
            totalText = (TextView) findViewById(R.id.textTotal);
            refreshList();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1370", ex);
        }
    }

    public final void refreshList() {
        final ActivationManager manager = AppContext.activationManager;
        if (manager == null || manager.database == null) {
            showMes(R.string.meg_error_connecting_database);
            return;
        }
        final ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> rows = new ArrayList<String>();
                    final double amount = loadRows(manager, rows);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(new ArrayAdapter<String>(SalesActiveReport.this,
                                    android.R.layout.simple_list_item_1, rows));
                            totalText.setText(AppSettings.formatAmount(manager.getNetAmount(amount)));
                        }
                    });
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc1371", ex);
                } finally {
                    progress.cancel();
                }
            }
        }.start();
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
