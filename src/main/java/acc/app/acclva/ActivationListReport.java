package acc.app.acclva;

import app.main.AppSettings;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Base of the activation reports: a list of text rows under a title row that shows their total.
 * A "GUID" extra keeps one customer's rows.
 */
public abstract class ActivationListReport extends BaseActivity {

    public ListView listView;
    public TextView totalText;
    public String customerGuid = "";

    public abstract int getTitleId();

    /**
     * Number of the error code of onCreate; the one after it is that of the reading.
     */
    public abstract int getErrorNumber();

    /**
     * Fills the rows shown and returns the total shown; runs off the UI thread.
     */
    public abstract double loadRows(ArrayList<String> rows) throws Exception;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_report);
        try {
            setLayoutColorAndLang();
            if (getIntent().getExtras() != null && getIntent().getExtras().getString("GUID") != null) {
                customerGuid = getIntent().getExtras().getString("GUID");
            }
            TitleRow.setup(this, getLang(getTitleId()), v -> refreshList());
            listView = (ListView) findViewById(R.id.listTree);
            totalText = (TextView) findViewById(R.id.textTotal);
            refreshList();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc" + getErrorNumber(), ex);
        }
    }

    /**
     * Reads the rows off the UI thread and shows them with their total on it.
     */
    public void refreshList() {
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
                            listView.setAdapter(new ArrayAdapter<String>(ActivationListReport.this,
                                    android.R.layout.simple_list_item_1, rows));
                            totalText.setText(AppSettings.formatAmount(total));
                        }
                    });
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc" + (getErrorNumber() + 1), ex);
                } finally {
                    progress.cancel();
                }
            }
        }.start();
    }
}
