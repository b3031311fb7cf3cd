/*
 * Defines the permanence report: the column options it shows, its employee and user filters, and
 * the SQL handed to PermanencePreview. On save, saveAndRefresh reads the date range and filters
 * from the edit fields and builds a query joining Permanences with Employees, SalarySystems and
 * Shifts. It then starts the preview activity with the query and display texts as intent extras.
 */
package acc.app.accapp;

import acc.app.acclib.EmployeesEdit;

import android.content.Intent;
import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class PermanenceReport extends GeneralReportActivity {

    @Override
    public final int getLayoutId() {
        // reportFile is assigned as a side effect here, so it only holds "permanence_report" after
        // getLayoutId has run.
        reportFile = "permanence_report";

        return R.layout.permanence_report;
    }

    @Override
    public final int getTitleId() {
        return R.string.permanence_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // The fourteen options added below match, in name and order, the fourteen columns selected
        // by the query in saveAndRefresh, so a column added to one needs a matching entry in the
        // other.
        initOptions(14);

        addSelectionOption(1.0, "Number", R.string.number).enabled = false;

        addSelectionOption(1.5, "Name" , R.string.employee);
        addHeaderOption("Date");
        addHeaderOption("DateTime");
        addSubOption(1.5, "TimeBegin", R.string.start_time);
        addSubOption(1.5, "TimeEnd", R.string.end_time);
        addSubOption(1.0, "Hours", R.string.working_hours);
        addSubOption(1.0, "HoursDay", R.string.required);
        addSelectionOption(1.0, "Balance", R.string.balance);
        addHeaderOption("HoursMonth");
        addHeaderOption("IsSystem24Hours");
        addHeaderOption("PermanenceGUID");
        addHeaderOption("EmployeeGUID");
        addHeaderOption("AccountGUID");
    }

    public EmployeesEdit employeeEdit;

    @Override
    public void startReport(View rootView) {
        super.startReport(rootView);

        // saveAndRefresh reads this picker's GUID and name, so startReport must have run before
        // any save.
        employeeEdit = (EmployeesEdit) rootView.findViewById(R.id.editEmployees);
        employeeEdit.setActivity(this);
    }

    @Override
    public final void saveAndRefresh(boolean newOption) {
        super.saveAndRefresh(newOption);

        try
        {
            String dateFrom = startDateEdit.getDate();
            String dateTo = endDateEdit.getDateEnd();
            String guid = employeeEdit.getGUID();
            String userGuid = usersEdit.getGUID();
            // an all-zero GUID means no filter was chosen
            String searchText = guid.equals("00000000-0000-0000-0000-000000000000") ? "" : employeeEdit.getName();

            // A chosen employee name becomes a suffix such as ": NAME" for the preview header; an
            // empty name leaves the search text empty.
            searchText = searchText.equals("") ? "" : ": " + searchText;

            // Both date bounds are inclusive: Date must lie between the start field's date and the
            // end field's end date.
            String selectString = " where Permanences.Date >= \'" + dateFrom + "\' ";
            selectString += " and Permanences.Date <= \'" + dateTo + "\' ";
            // The employee condition is added only when the picker's GUID differs from the
            // constant compared here; the user condition below follows the same rule.
            if (!guid.equals("00000000-0000-0000-0000-000000000000")) selectString += " and EmployeeGUID = \'" + guid + "\' ";

            // TimeBegin, TimeEnd, Hours and Balance are selected as empty strings, so the query
            // supplies no values for them. HoursMonth is thirty times the shift's NumberHours, and
            // Coalesce turns a null into 0: a shift of 8 hours gives HoursDay 8 and HoursMonth
            // 240.
            String sql = " select Permanences.Number, Employees.Name as Name, Permanences.Date, Permanences.DateTime, '' as TimeBegin, '' as TimeEnd, '' as Hours," +
                    " Coalesce(Shifts.NumberHours , 0) as HoursDay, '' as Balance," +
                    " Coalesce(Shifts.NumberHours * 30 , 0) as HoursMonth, Coalesce(Shifts.IsSystem24Hours , 0) as IsSystem24Hours," +
                    " Permanences.GUID as PermanenceGUID, EmployeeGUID, Employees.AccountGUID from Permanences " +
                    " inner join Employees on Employees.GUID = EmployeeGUID " +
                    " inner join SalarySystems on SalarySystems.GUID = SalarySystemGUID " +
                    " inner join Shifts on Shifts.GUID = ShiftGUID " +

                    (!userGuid.equals("00000000-0000-0000-0000-000000000000") ?
                            selectString + " and Permanences.UserGUID = \'" + userGuid + "\' "
                            : selectString);

            // Sorting by name and then DateTime keeps each employee's rows together and in time
            // order.
            sql += " order by Employees.Name, Permanences.DateTime ";

            Intent myIntent = new Intent(this, PermanencePreview.class);
            myIntent.putExtra("typeReport", getLang(R.string.permanence_preview));
            myIntent.putExtra("dateFrom", dateFrom);
            myIntent.putExtra("dateTo", dateTo);
            myIntent.putExtra("currencyReport", "");
            myIntent.putExtra("searchReport", searchText);
            myIntent.putExtra("sql", sql);
            startActivity(myIntent);
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc239",e);
        }
    }
}
