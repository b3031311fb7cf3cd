/*
 * Records employee attendance. The employee is either picked in EmployeesEdit and added with the
 * add button, or found by scanning a card barcode (request code 6). record rejects an empty or
 * all-zero GUID, then starts EmployeeSyncThread with an indeterminate progress dialog and returns
 * at once. refreshList reads today's Permanences joined to Employees, newest first, into a plain
 * text list. record itself does not call refreshList; the title row's action reloads the list.
 */
package acc.app.accapp;

import app.main.EmployeeSyncThread;

import acc.app.acclib.EmployeesEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Attendance of the employees: an employee, picked or found by the barcode of his card, records
 * his presence (EmployeeSyncThread); the list shows today's records (Permanences), newest first.
 */
public class EmployeePermanence extends BaseActivity {

    public EmployeesEdit employeesEdit;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.employee_permanence);
        try {
            setLayoutColorAndLang();
            // The title row's action reruns refreshList, which is how the list is reloaded on this
            // screen.
            TitleRow.setup(this, getLang(R.string.employee_permanence), v -> refreshList());
            employeesEdit = (EmployeesEdit) findViewById(R.id.editEmployees);
            employeesEdit.setup(this);
            ImageView imageBarcode = (ImageView) findViewById(R.id.imageBarcode);
            imageBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request code 6 must match the check in onActivityResult, otherwise the
                    // scan result is ignored.
                    AppDatabase.startBarcodeScan(EmployeePermanence.this, 6);
                }
            });
            ArbDbButton butAdd = (ArbDbButton) findViewById(R.id.buttonAddItems);
            butAdd.setIcon(R.drawable.but_add);
            butAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the GUID at click time, so whatever the field holds then is what gets
                    // recorded.
                    record(employeesEdit.getGUID());
                }
            });
            listView = (ListView) findViewById(R.id.listDetails);
            refreshList();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1270", e);
        }
    }

    /**
     * Records the presence of one employee off the UI thread.
     */
    public final void record(String employeeGuid) {
        // Both the empty string and the all-zero GUID count as no employee. An unmatched scan
        // arrives here as the all-zero GUID and gets this message.
        if (employeeGuid.equals("00000000-0000-0000-0000-000000000000") || employeeGuid.equals("")) {
            showMes(R.string.meg_check_employee);
            return;
        }
        // The dialog is handed to the thread; nothing in this method dismisses it.
        ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.save_please_wait), true);
        new EmployeeSyncThread(this, employeeGuid, progress).start();
    }

    public final void refreshList() {
        try {
            // Only today's records, compared with AppDatabase.getDateNow(). The inner join drops
            // records whose employee row no longer exists.
            String sql = " select Permanences.DateTime, Employees." + AppDatabase.getNameField() + " as Name from Permanences "
                    + " inner join Employees on Employees.GUID = Permanences.EmployeeGUID "
                    + " where Permanences.Date = ? order by Permanences.DateTime DESC ";
            ArrayList<String> rows = new ArrayList<String>();
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, AppDatabase.getDateNow());
            try {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // Each row reads as the name, three spaces, then the record's date and time.
                    rows.add(c.getStr("Name") + "   " + c.getDateTime("DateTime"));
                }
            } finally {
                c.close();
            }
            // A new adapter replaces the old list on every refresh.
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1271", e);
        }
    }

    /**
     * 6: the scanned barcode of an employee card records that employee.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other request codes go only to super.
        if (requestCode != 6) {
            return;
        }
        try {
            // A cancelled or failed scan shows a message and records nothing.
            if (resultCode != RESULT_OK) {
                showMes(R.string.cancel_barcode);
                return;
            }
            // Trimmed so surrounding spaces in the scan do not stop the Barcode comparison from
            // matching.
            String barcode = data.getStringExtra("SCAN_RESULT").trim();
            String employeeGuid = "00000000-0000-0000-0000-000000000000";
            // Only employees with IsView = 1 are matched; when several share the barcode, the
            // first row returned is used.
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select GUID from Employees where (IsView = 1) and (Barcode = ?) ", barcode);
            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    employeeGuid = c.getGuid("GUID");
                }
            } finally {
                c.close();
            }
            // The field shows the result even when nothing matched (the all-zero GUID), and record
            // then rejects it with the check-employee message.
            employeesEdit.setGUID(employeeGuid);
            record(employeeGuid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1272", e);
        }
    }
}
