/*
 * Lists the delivery orders of one POS pattern and lets this device take or open them. onCreate
 * reads the pattern GUID from the intent, looks up the pattern's Type once, then loads the list.
 * refreshMap runs again on the title-row button and on onRestart. Each load rebuilds three
 * parallel pieces (the row texts, orderGuids and orderTaken) and swaps them in together on the UI
 * thread, so a click position indexes the same order in both arrays. openOrder uses orderTaken to
 * choose between starting MapDeliveryThread and opening the sales screen.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.MapDeliveryThread;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Delivery orders of the POS pattern of the PatternsGUID extra (TypeBill 3, not closed, exported
 * or recycled) that no device has taken yet or that this device has taken. Touching a free order
 * takes it for this device and sends it (MapDeliveryThread); touching an order of this device
 * opens it.
 */
public class MapDelivery extends BaseActivity {

    public String patternGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * Type of the pattern; it stays 0 when the pattern is not found, and orders then open in
     * PosTouchBase.
     */
    public int patternType = 0;
    public ListView listView;
    public String[] orderGuids = new String[0];
    /**
     * Parallel to orderGuids: true for orders marked taken, which are shown with a "* " prefix.
     */
    public boolean[] orderTaken = new boolean[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_system);
        try {
            // If the intent has no extras this line throws; the catch logs the error and
            // errorSettingClose runs.
            patternGuid = getIntent().getExtras().getString("PatternsGUID");
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Type from PosPatterns where GUID = ? ", patternGuid);
            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    patternType = c.getInt("Type");
                }
            } finally {
                c.close();
            }
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.order_delivery), new RefreshClickListener());
            listView = (ListView) findViewById(R.id.listTable);
            listView.setOnItemClickListener(new OrderClickListener());
            refreshMap();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1190", e);
            errorSettingClose();
        }
    }

    /**
     * Reloads the orders; the list is set on the UI thread.
     */
    public final void refreshMap() {
        try {
            String sql = " select Pos.GUID, Pos.Number, Pos.HostGUID, coalesce(Pos.TotalNet, 0) as Total, "
                    + " coalesce(Customers." + AppDatabase.getNameField() + ", '') as CustomerName "
                    + " from Pos left join Customers on Customers.GUID = Pos.CustomerGUID "
                    + " where (Pos.PosPatternsGUID = ?) and (Pos.TypeBill = 3) and (Pos.StateBill <> 2) "
                    + " and (Pos.IsExport = 0) and (Pos.IsRecycleBin = 0) "
                    + " and (Pos.HostGUID = ? or Pos.HostGUID = ?) order by Pos.DateTime ";
            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<String> guids = new ArrayList<String>();
            ArrayList<Boolean> taken = new ArrayList<Boolean>();
            // Binds patternGuid, then the two HostGUID values the where clause accepts, in the
            // order of its ? marks.
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, patternGuid, "00000000-0000-0000-0000-000000000000",
                    AppDatabase.localHostGuid);
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // A row counts as taken when its HostGUID differs from the all-zero value
                    // bound above; given the where clause, that means HostGUID equals
                    // localHostGuid.
                    boolean mine = !c.getGuid("HostGUID").equals("00000000-0000-0000-0000-000000000000");
                    // For example, a taken order number 17 with total 25 reads "* 17", the
                    // customer name, then the formatted 25. A missing customer gives an empty name
                    // through coalesce.
                    rows.add((mine ? "* " : "") + c.getStr("Number") + "   " + c.getStr("CustomerName") + "   "
                            + AppSettings.formatAmount(c.getDouble("Total"), false));
                    guids.add(c.getGuid("GUID"));
                    taken.add(mine);
                }
            } finally {
                c.close();
            }
            final String[] guidArray = guids.toArray(new String[0]);
            // The Boolean list is copied into a primitive array for openOrder.
            final boolean[] takenArray = new boolean[taken.size()];
            for (int i = 0; i < takenArray.length; i++) {
                takenArray[i] = taken.get(i);
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
            // The fields and the adapter are swapped inside one UI-thread runnable, so orderGuids,
            // orderTaken and the shown rows change together. Called from onCreate, the runnable
            // runs at once because that is already the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    orderGuids = guidArray;
                    orderTaken = takenArray;
                    listView.setAdapter(adapter);
                }
            });
        } catch (Exception e) {
            ArbGlobal.addError("Acc1191", e);
        }
    }

    /**
     * position is a row index of listView and indexes orderGuids and orderTaken. A free order goes
     * to MapDeliveryThread with an indeterminate progress dialog, and the method returns without
     * opening it. A taken order opens in PosSales when patternType is 1, otherwise in
     * PosTouchBase, with the pattern and order GUIDs as extras.
     */
    public final void openOrder(int position) {
        try {
            String orderGuid = orderGuids[position];
            if (!orderTaken[position]) {
                ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.save_please_wait), true);
                new MapDeliveryThread(this, orderGuid, orderGuid, progress).start();
                return;
            }
            Intent intent = new Intent(this, patternType == 1 ? PosSales.class : PosTouchBase.class);
            intent.putExtra("PatternsGUID", patternGuid);
            intent.putExtra("GUID", orderGuid);
            startActivity(intent);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1192", e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads on return from an opened order, so the list shows the orders' current state.
        refreshMap();
    }

    public final class OrderClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            openOrder(position);
        }
    }

    public final class RefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refreshMap();
        }
    }
}
