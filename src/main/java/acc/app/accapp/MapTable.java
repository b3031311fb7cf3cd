/*
 * Shows each visible table with its open POS bills and lets a touch open a bill or start an order.
 * refreshMap shows a progress dialog and runs loadTables on a new thread. loadTables fills
 * tableGuids, billGuids and billPatterns, builds the adapter and the total, and passes them to the
 * UI thread through MapTableUpdater. The three arrays run parallel to the list rows, and openTable
 * reads them by click position. The list reloads on the title-row button and on onRestart.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.MapTableUpdater;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * State of the tables: every visible table with its open bills (not closed, exported or recycled)
 * and their net totals; the title shows the sum of the open bills. A touch on an open bill opens
 * it; for the waiter and catalogue apps a touch on a free table starts its order.
 */
public class MapTable extends BaseActivity {

    public ListView listView;
    public TextView totalText;
    /**
     * Built in loadTables and left here for MapTableUpdater, which receives this activity.
     */
    public ListAdapter adapter;
    public String[] tableGuids = new String[0];
    /**
     * Per row: the open bill's GUID, or the coalesced all-zero GUID for a table without a bill.
     */
    public String[] billGuids = new String[0];
    public String[] billPatterns = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_system);
        try {
            setLayoutColorAndLang();
            // TitleRow.setup returns the title's text view, which is kept in totalText.
            totalText = TitleRow.setup(this, getLang(R.string.state_tables), new RefreshClickListener());
            listView = (ListView) findViewById(R.id.listTable);
            listView.setOnItemClickListener(new TableClickListener());
            refreshMap();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1180", e);
        }
    }

    public final void refreshMap() {
        try {
            // An indeterminate progress dialog is shown on the UI thread before the worker starts.
            final ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        loadTables();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc1181", e);
                    } finally {
                        // Cancelled in finally, so the dialog closes even when loading fails.
                        progress.cancel();
                    }
                }
            }.start();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1182", e);
        }
    }

    /**
     * Runs off the UI thread; the list and the total are handed to the UI thread by
     * MapTableUpdater.
     */
    public final void loadTables() throws Exception {
        // The left join keeps every visible table. A table with no open bill gives one row with
        // coalesced bill columns; a table with two open bills gives two rows, and both count in
        // the total.
        String sql = " select Tables.GUID, Tables." + AppDatabase.getNameField() + " as Name, "
                + " coalesce(Pos.GUID, '00000000-0000-0000-0000-000000000000') as PosGUID, "
                + " coalesce(Pos.PosPatternsGUID, '00000000-0000-0000-0000-000000000000') as PatternGUID, "
                + " coalesce(Pos.Number, 0) as BillNumber, coalesce(Pos.TotalNet, 0) as Total "
                + " from Tables left join Pos on (Pos.TableGUID = Tables.GUID) and (Pos.StateBill = 0) "
                + " and (Pos.IsExport = 0) and (Pos.IsRecycleBin = 0) "
                + " where (Tables.IsView = 1) order by Tables.Ord, Tables.Number ";
        ArrayList<String> rows = new ArrayList<String>();
        ArrayList<String> tables = new ArrayList<String>();
        ArrayList<String> bills = new ArrayList<String>();
        ArrayList<String> patterns = new ArrayList<String>();
        double total = 0;
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql);
        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String bill = c.getGuid("PosGUID");
                String row = c.getStr("Name");
                if (!bill.equals("00000000-0000-0000-0000-000000000000")) {
                    row += "   " + c.getStr("BillNumber") + "   " + AppSettings.formatAmount(c.getDouble("Total"), false);
                    // Only rows with a bill add to the total. For example, bills of 12.5 and 30
                    // give a total of 42.5, passed on as the string from Double.toString.
                    total += c.getDouble("Total");
                }
                rows.add(row);
                tables.add(c.getGuid("GUID"));
                bills.add(bill);
                patterns.add(c.getGuid("PatternGUID"));
            }
        } finally {
            c.close();
        }
        // These fields are replaced here on the worker thread, before the update is posted to the
        // UI thread.
        tableGuids = tables.toArray(new String[0]);
        billGuids = bills.toArray(new String[0]);
        billPatterns = patterns.toArray(new String[0]);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        runOnUiThread(new MapTableUpdater(this, Double.toString(total)));
    }

    /**
     * An open bill opens in the screen of its pattern type (1 PosSales, others PosTouchBase). A free
     * table starts an order only in the waiter (PosWaiter) and catalogue (PosMenu) apps.
     */
    public final void openTable(int position) {
        try {
            Intent intent;
            if (!billGuids[position].equals("00000000-0000-0000-0000-000000000000")) {
                String pattern = billPatterns[position];
                // Permission is checked on the bill's pattern before the pattern's Type is read.
                if (!AppSettings.canView(pattern)) {
                    showMes(R.string.mes_you_permission_access);
                    return;
                }
                // Stays 0 when the pattern row is missing, which opens PosTouchBase.
                int type = 0;
                ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Type from PosPatterns where GUID = ? ", pattern);
                try {
                    c.moveToFirst();
                    if (!c.isAfterLast()) {
                        type = c.getInt("Type");
                    }
                } finally {
                    c.close();
                }
                intent = new Intent(this, type == 1 ? PosSales.class : PosTouchBase.class);
                intent.putExtra("PatternsGUID", pattern);
                intent.putExtra("GUID", billGuids[position]);
            } else if (AppSettings.appType == 2) {
                intent = new Intent(this, PosWaiter.class);
                intent.putExtra("PatternsGUID", AppDatabase.patternsGuid1);
                intent.putExtra("TableGUID", tableGuids[position]);
            } else if (AppSettings.appType == 5) {
                intent = new Intent(this, PosMenu.class);
                intent.putExtra("PatternsGUID", AppDatabase.patternsGuid1);
                intent.putExtra("TypeMenu", 0);
                intent.putExtra("TableGUID", tableGuids[position]);
            } else {
                // Any other app type ignores a touch on a free table.
                return;
            }
            startActivity(intent);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1183", e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads on return from an opened bill or order.
        refreshMap();
    }

    public final class TableClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openTable(position);
        }
    }

    public final class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refreshMap();
        }
    }
}
