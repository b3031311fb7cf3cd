/*
 * Lists the appointments of the chosen day and opens an appointment's card to edit it or add one.
 * onCreate wires the date field, the title row and the list, then calls refresh. refresh reads the
 * day's shown appointments in start-time order and fills the adapter rows and the guids array in
 * one cursor pass, so row n always belongs to guids[n]. openCard stores this screen in
 * CardAppointments.appointments before starting the card, passing either the appointment's GUID or
 * the chosen date.
 */
package acc.app.accapp;

import account.db.arbdatabase.AfterTextWatcher;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.TitleRow;

import acc.app.acclib.CalendarEdit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * The appointments of a day in order of their start time, with the patient (admin app) or the
 * customer. A touch opens the appointment's card, the add button a new one for that day; the list
 * is read again when another day is chosen and when the card closes (CardAppointments.appointments).
 */
public class Appointments extends BaseActivity {

    public CalendarEdit dateEdit;
    public ListView listView;
    /**
     * GUIDs of the listed rows, in the same order as the adapter; each refresh replaces the whole
     * array.
     */
    public String[] guids = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointments);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.appointments), v -> refresh());
            dateEdit = (CalendarEdit) findViewById(R.id.editDate);
            dateEdit.setupDate(this);
            // Every text change of the date runs refresh, so the list always follows the date
            // shown in the field.
            dateEdit.addTextChangedListener(new AfterTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    refresh();
                }
            });
            ArbDbButton butAdd = (ArbDbButton) findViewById(R.id.buttonAddItems);
            butAdd.setIcon(R.drawable.but_add);
            butAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCard(null);
                }
            });
            listView = (ListView) findViewById(R.id.listDetails);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position can index guids directly because refresh built the array and
                    // the adapter rows in the same loop.
                    openCard(guids[position]);
                }
            });
            refresh();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1280", e);
        }
    }

    public final void refresh() {
        try {
            // With the admin option the person comes from Patients, otherwise from Customers;
            // either table is joined on Appointments.PatientGUID.
            String person = DbOptions.isAdminEnabled() ? "Patients" : "Customers";
            // Left joins with coalesce keep an appointment that has no person or no type, showing
            // an empty name in its row.
            String sql = " select Appointments.GUID, Appointments.StartTime, Appointments.EndTime, Appointments.Notes, "
                    + " coalesce(" + person + "." + AppDatabase.getNameField() + ", '') as PersonName, "
                    + " coalesce(TypeApp." + AppDatabase.getNameField() + ", '') as TypeName from Appointments "
                    + " left join " + person + " on " + person + ".GUID = Appointments.PatientGUID "
                    + " left join TypeApp on TypeApp.GUID = Appointments.TypeGUID "
                    + " where (Appointments.IsView = 1) and (Appointments.Date = ?) order by Appointments.StartTime ";
            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<String> found = new ArrayList<String>();
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, dateEdit.getDate());
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    found.add(c.getGuid("GUID"));
                    rows.add(c.getTime("StartTime") + " - " + c.getTime("EndTime") + "   " + c.getStr("PersonName")
                            + "   " + c.getStr("TypeName") + "   " + c.getStr("Notes"));
                }
            } finally {
                c.close();
            }
            // guids and the adapter are replaced only after the cursor has been fully read; if the
            // query throws, both keep the previous day's rows.
            guids = found.toArray(new String[0]);
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1281", e);
        }
    }

    /**
     * Opens the card of an appointment, or of a new one on the chosen day when guid is null.
     */
    public final void openCard(String guid) {
        // Set before startActivity so the card can reach this screen and have the list read again.
        CardAppointments.appointments = this;
        Intent intent = new Intent(this, CardAppointments.class);
        if (guid != null) {
            intent.putExtra("GUID", guid);
        } else {
            // A new appointment carries no GUID, only the list's date, so the card starts on the
            // day being viewed.
            intent.putExtra("Date", dateEdit.getDate());
        }
        startActivity(intent);
    }
}
