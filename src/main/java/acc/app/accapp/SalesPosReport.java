/*
 * Builds the POS bill listing from one SQL query. The isDeletedBill extra picks the report file,
 * the option prefix, the title and the recycle-bin condition, so the live and deleted views stay
 * apart. onOptionsLoaded declares one option per selected column. startReport wires the customer,
 * waiter and table pickers and loads the POS pattern sources. saveAndRefresh reads those pickers
 * and the saved filters, builds the where clause and hands the SQL to ReportPreview.
 */
package acc.app.accapp;

import acc.app.acclib.CustomersEdit;
import acc.app.acclib.TablesEdit;
import acc.app.acclib.WaitersEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The POS bills of a period (from the checked POS patterns), or with isDeletedBill those in the
 * recycle bin, filtered by customer, waiter, table and user.
 */
public class SalesPosReport extends GeneralReportActivity {

    public CustomersEdit customersEdit;
    public WaitersEdit waitersEdit;
    public TablesEdit tablesEdit;

    /**
     * Read on every call rather than cached, so the layout, title and query all follow the
     * intent's extra; false when the extra is absent.
     */
    public final boolean isDeleted() {
        return getIntent().getBooleanExtra("isDeletedBill", false);
    }

    @Override
    public final int getLayoutId() {
        // prefix follows reportFile, so the live and deleted views keep distinct names for
        // whatever the base class stores under them.
        reportFile = isDeleted() ? "sales_pos_deleted_report" : "sales_pos_report";
        prefix = reportFile;
        return R.layout.report_pos;
    }

    @Override
    public final int getTitleId() {
        return isDeleted() ? R.string.deleted_bills_report : R.string.sales_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // One option per column of the query below, in its order.
        initOptions(18);
        // Eighteen entries: fifteen shown columns followed by three header options, in the same
        // order as the aliases of the select list below.
        addSelectionOption(0.8, "Number", R.string.number);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(1.2, "PosName", R.string.pos);
        addSelectionOption(1.5, "CustomerName", R.string.customer);
        addSelectionOption(1.0, "WaiterName", R.string.waiter);
        addSelectionOption(1.0, "TableName", R.string.table);
        addBoolOption("Total", R.string.total);
        addBoolOption("Disc", R.string.disc);
        addBoolOption("Extra", R.string.extra);
        addBoolOption("Tax", R.string.vat);
        addBoolOption("TotalFinal", R.string.total_final);
        addBoolOption("PayCash", R.string.cash);
        addBoolOption("PayBank", R.string.bank);
        addSelectionOption(1.0, "UserName", R.string.user);
        addSelectionOption(1.5, "Notes", R.string.notes);
        // The last three options are the hidden link columns PosGUID, CustomerGUID and
        // IsRecycleBin, which the query also selects last.
        addHeaderOption("PosGUID");
        addHeaderOption("CustomerGUID");
        addHeaderOption("IsRecycleBin");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        // The pickers must exist before saveAndRefresh reads their GUIDs. Each picker class gets
        // its own setup call (init, setActivity, setScreen).
        customersEdit = (CustomersEdit) view.findViewById(R.id.editCustomers);
        customersEdit.init(this);
        waitersEdit = (WaitersEdit) view.findViewById(R.id.editHosts);
        waitersEdit.setActivity(this);
        tablesEdit = (TablesEdit) view.findViewById(R.id.editTables);
        tablesEdit.setScreen(this);
        loadPosSources();
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        // After the base history step, cardGuid is handed to the customer picker through
        // applyIntentGuid.
        applyIntentGuid(customersEdit, cardGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            // name is the column suffix read from every joined name table (pattern, customer,
            // waiter, table, user).
            String name = beginQuery(isPreview);
            applyWaiterFilter(customersEdit, waitersEdit, tablesEdit);
            // IsRecycleBin is compared to a literal 1 or 0, so one view never shows the other's
            // bills. This is the first condition, and every later piece is appended after it.
            String where = " where Pos.IsRecycleBin = " + (isDeleted() ? "1" : "0") + " ";
            where += dateFilter(args, "Pos.Date");
            String sources = sourceFilter(args, "Pos.PosPatternsGUID", "");
            // A null source filter stops the refresh before any SQL is built, so no report is
            // shown.
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "Pos.CustomerGUID", customersEdit.getGUID());
            where += guidFilter(args, "Pos.HostGUID", waitersEdit.getGUID());
            where += guidFilter(args, "Pos.TableGUID", tablesEdit.getGUID());
            where += userFilter(args, "Pos", true);

            // The pattern join is an inner join, so a bill whose pattern row is missing is
            // dropped. Customer, waiter, table and user are left joins wrapped in Coalesce to '',
            // so bills without them still list with blank names. Ordering by date, then number,
            // lists each day's bills in sequence.
            String sql = " select Pos.Number as Number, Pos.Date as Date, PosPatterns." + name + " as PosName, "
                    + " Coalesce(Customers." + name + ", '') as CustomerName, Coalesce(Hosts." + name + ", '') as WaiterName, "
                    + " Coalesce(Tables." + name + ", '') as TableName, Pos.Total, Pos.Disc, Pos.Extra, Pos.Tax, Pos.TotalFinal, "
                    + " Pos.PayCash, Pos.PayBank, Coalesce(Users." + name + ", '') as UserName, Pos.Notes, "
                    + " Pos.GUID as PosGUID, Pos.CustomerGUID as CustomerGUID, Pos.IsRecycleBin "
                    + " from Pos inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID "
                    + " left join Customers on Customers.GUID = Pos.CustomerGUID "
                    + " left join Hosts on Hosts.GUID = Pos.HostGUID "
                    + " left join Tables on Tables.GUID = Pos.TableGUID "
                    + " left join Users on Users.GUID = Pos.UserGUID "
                    + where
                    + " order by Pos.Date, Pos.Number ";
            // reportType takes the translated title, which differs between the live and deleted
            // views.
            reportType = getLang(getTitleId());
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc801", e);
        }
    }
}
