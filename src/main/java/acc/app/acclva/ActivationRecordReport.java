package acc.app.acclva;

import app.main.AppSettings;

import account.db.arbdatabase.AppDatabase;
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
 * Activation record: the activations the agent recorded (ActivationMovement), newest first, each
 * with its customer, activation ID, product, the activation kind before and after, and its price;
 * the title row totals the prices. A "GUID" extra keeps one customer's.
 */
public class ActivationRecordReport extends BaseActivity {

    public ListView listView;
    public TextView totalText;
    public String customerGuid = "";

    public int getTitleId() {
        return R.string.activation_record;
    }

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
            textTitle.setText(getLang(getTitleId()));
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
            ArbGlobal.addError("Acc1360", ex);
        }
    }

    /**
     * Reads the rows off the UI thread and shows them with their total on it.
     */
    public final void refreshList() {
        final ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<String> rows = new ArrayList<String>();
                    final double total = loadRows(rows);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(new ArrayAdapter<String>(ActivationRecordReport.this,
                                    android.R.layout.simple_list_item_1, rows));
                            totalText.setText(AppSettings.formatAmount(total));
                        }
                    });
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc1361", ex);
                } finally {
                    progress.cancel();
                }
            }
        }.start();
    }

    /**
     * Fills the rows shown and returns their total.
     */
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
