/*
 * Shows the visits saved in LocationUser for customers (joined on BillGUID), newest first, and
 * records new ones. refreshList reads the rows into the list texts and three parallel arrays of
 * latitude, longitude and customer name. A touch on row n opens the map with the n-th entry of
 * each array. The add button first checks that a customer is chosen, then asks LocationHelper for
 * the device's position, and LocationTrackingCallback receives that position with the customer's
 * GUID and name.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.LocationTrackingCallback;
import app.main.MapLinkClickListener;

import acc.app.acclib.CustomersEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.LocationHelper;
import account.db.arbdatabase.TitleRow;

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
 * Customers visited: the saved locations (LocationUser) that belong to a customer, newest first,
 * the user's own unless an admin looks. A touch opens the place on the map; the add button saves
 * a visit of the chosen customer at the device's location.
 */
public class VisitedList extends BaseActivity {

    public CustomersEdit customersEdit;
    public ListView listView;
    /**
     * The three arrays share indexes with the list rows and are replaced together on each refresh;
     * they start empty, matching the empty list before the first load.
     */
    public String[] latitudes = new String[0];
    public String[] longitudes = new String[0];
    public String[] names = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visited_list);
        try {
            setLayoutColorAndLang();
            // The title row's action reloads the list.
            TitleRow.setup(this, getLang(R.string.visited_list), v -> refreshList());
            customersEdit = (CustomersEdit) findViewById(R.id.editCustomers);
            customersEdit.labelView = findViewById(R.id.textCustomers);
            customersEdit.setup(this);
            ArbDbButton butAdd = (ArbDbButton) findViewById(R.id.buttonAddItems);
            butAdd.setIcon(R.drawable.but_add);
            butAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveVisit();
                }
            });
            listView = (ListView) findViewById(R.id.listDetails);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the arrays built in the same refreshList pass as the
                    // adapter rows, so row 2 opens the third saved location.
                    new MapLinkClickListener(latitudes[position], longitudes[position], names[position], VisitedList.this)
                            .onClick(view);
                }
            });
            // Loads the list once the screen is set up.
            refreshList();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1260", e);
        }
    }

    public final void refreshList() {
        try {
            // The inner join keeps only locations whose BillGUID matches a customer.
            String sql = " select LocationUser.Latitude, LocationUser.Longitude, LocationUser.ModifiedDate, "
                    + " Customers." + AppDatabase.getNameField() + " as Name from LocationUser "
                    + " inner join Customers on Customers.GUID = LocationUser.BillGUID ";
            String[] args = new String[0];
            // Non-admins see only their own rows; admins run the query with no where clause and no
            // arguments.
            if (!AppSettings.isAdmin) {
                sql += " where LocationUser.UserGUID = ? ";
                args = new String[]{AppDatabase.userGuid};
            }
            sql += " order by LocationUser.ModifiedDate DESC ";
            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<String> lat = new ArrayList<String>();
            ArrayList<String> lon = new ArrayList<String>();
            ArrayList<String> customers = new ArrayList<String>();
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, args);
            // The finally block closes the cursor even when reading a row fails.
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // The row text is the name, three spaces, then the visit's modified date and
                    // time.
                    rows.add(c.getStr("Name") + "   " + c.getDateTime("ModifiedDate"));
                    lat.add(c.getStr("Latitude"));
                    lon.add(c.getStr("Longitude"));
                    customers.add(c.getStr("Name"));
                }
            } finally {
                c.close();
            }
            // The arrays are replaced only after the cursor is fully read and before the adapter
            // is set, so clicks always index matching rows.
            latitudes = lat.toArray(new String[0]);
            longitudes = lon.toArray(new String[0]);
            names = customers.toArray(new String[0]);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1261", e);
        }
    }

    /**
     * Asks the device's location; the visit is saved when it comes (LocationTrackingCallback).
     */
    public final void saveVisit() {
        // With no customer chosen, a message is shown and no location is asked for.
        if (customersEdit.isEmpty()) {
            showMes(R.string.meg_check_customer);
            return;
        }
        LocationHelper helper = new LocationHelper();
        // The callback gets the customer's GUID and name now, as values read at the moment of the
        // click.
        helper.onLocation = new LocationTrackingCallback(this, customersEdit.getGUID(), customersEdit.getName());
        helper.requestLocation(this);
    }
}
