/*
 * Builds a per-user report counting the documents each user created in the report's period, with
 * one count column for each table in TABLES. getLayoutId names the report file. onOptionsLoaded
 * declares the columns in the order the query selects them, and startReport hides the filters the
 * query ignores. saveAndRefresh assembles the SQL and hands it to showReport for the preview.
 */
package acc.app.accapp;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * How much each user used the program in a period: the bills, bonds, entries, POS bills and POS
 * bonds the user made (dated in the period).
 */
public class RecordUsageStatusReport extends GeneralReportActivity {

    // The documents counted, in the order of the columns.
    public static final String[] TABLES = {"Bills", "Bonds", "EntryBonds", "Pos", "PosBonds"};

    @Override
    public final int getLayoutId() {
        // The report file name is also used as the prefix.
        reportFile = "record_usage_status_report";
        prefix = reportFile;
        return R.layout.report_pos;
    }

    @Override
    public final int getTitleId() {
        return R.string.record_usage_status;
    }

    @Override
    public final void onOptionsLoaded() {
        // Seven options, in the query's column order: the user name, the five counts and the user
        // GUID header.
        initOptions(7);
        addSelectionOption(1.5, "UserName", R.string.user);
        addTextOption(1.0, "CountBills", R.string.bills);
        addTextOption(1.0, "CountBonds", R.string.bonds);
        addTextOption(1.0, "CountEntryBonds", R.string.entry_bonds);
        addTextOption(1.0, "CountPos", R.string.pos);
        addTextOption(1.0, "CountPosBonds", R.string.pos_bonds);
        addHeaderOption("UserGUID");
    }

    @Override
    public void startReport(View view) {
        // The query uses only the user picker and the period, so the customer, group, material,
        // host and table pickers are hidden.
        super.startReport(view);
        view.findViewById(R.id.editCustomers).setVisibility(View.GONE);
        view.findViewById(R.id.editGroups).setVisibility(View.GONE);
        view.findViewById(R.id.editMaterials).setVisibility(View.GONE);
        view.findViewById(R.id.editHosts).setVisibility(View.GONE);
        view.findViewById(R.id.editTables).setVisibility(View.GONE);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            // name is the Users column that supplies the shown user name and is also the sort key.
            String name = beginQuery(isPreview);
            applyUserFilter(usersEdit, null, null);
            String sql = " select Users." + name + " as UserName";
            // One correlated count for each table, aliased as Count plus the table name, so Bills
            // yields CountBills. These aliases must match the text option names above.
            for (int i = 0; i < TABLES.length; i++) {
                String table = TABLES[i];
                sql += ", (select count(*) from " + table + " where " + table + ".UserGUID = Users.GUID "
                        + dateFilter(args, table + ".Date") + ") as Count" + table;
            }
            // where 1 = 1 lets the user filter text follow directly. The GUID column comes last,
            // matching the header option.
            sql += ", Users.GUID as UserGUID from Users where 1 = 1 "
                    + guidFilter(args, "Users.GUID", usersEdit.getGUID())
                    + " order by Users." + name;
            reportType = getLang(R.string.record_usage_status);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc820", e);
        }
    }
}
