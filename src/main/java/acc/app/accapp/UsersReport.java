/*
 * Lists, per user, the number of POS bills in a period and the sums of their totals, discount,
 * extra, tax, final total, and cash and bank payments, shown in ReportPreview. startReport hides
 * the customer, group, material, host and table pickers and loads the POS sources. saveAndRefresh
 * then builds the query from the date range, the checked sources and the user filter.
 */
package acc.app.accapp;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * POS takings of a period per user (checked POS patterns): the number of bills and their totals.
 */
public class UsersReport extends GeneralReportActivity {

    @Override
    public final int getLayoutId() {
        reportFile = "users_report";
        prefix = reportFile;
        return R.layout.report_pos;
    }

    @Override
    public final int getTitleId() {
        return R.string.users_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Ten options: one selection, one text, seven sums and the UserGUID header, in the order
        // of the query's columns.
        initOptions(10);
        addSelectionOption(1.5, "UserName", R.string.user);
        addTextOption(0.8, "CountBills", R.string.count);
        addBoolOption("Total", R.string.total);
        addBoolOption("Disc", R.string.disc);
        addBoolOption("Extra", R.string.extra);
        addBoolOption("Tax", R.string.vat);
        addBoolOption("TotalFinal", R.string.total_final);
        addBoolOption("PayCash", R.string.cash);
        addBoolOption("PayBank", R.string.bank);
        addHeaderOption("UserGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        view.findViewById(R.id.editCustomers).setVisibility(View.GONE);
        view.findViewById(R.id.editGroups).setVisibility(View.GONE);
        view.findViewById(R.id.editMaterials).setVisibility(View.GONE);
        view.findViewById(R.id.editHosts).setVisibility(View.GONE);
        view.findViewById(R.id.editTables).setVisibility(View.GONE);
        loadPosSources();
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            // name is the Users column holding the user's name; it is used in the select, the
            // group by and the order by.
            String name = beginQuery(isPreview);
            applyUserFilter(usersEdit, null, null);
            // Bills in the recycle bin are left out.
            String where = " where Pos.IsRecycleBin = 0 " + dateFilter(args, "Pos.Date");
            String sources = sourceFilter(args, "Pos.PosPatternsGUID", "");
            // A null source filter ends the report here without any preview.
            if (sources == null) {
                return;
            }
            where += sources;
            where += userFilter(args, "Pos", false);
            // The left join keeps bills whose user has no Users row, and Coalesce shows an empty
            // name for them instead of null. Grouping by both name and UserGUID keeps apart users
            // who share a name.
            String sql = " select Coalesce(Users." + name + ", '') as UserName, count(Pos.GUID) as CountBills, "
                    + " sum(Pos.Total) as Total, sum(Pos.Disc) as Disc, sum(Pos.Extra) as Extra, sum(Pos.Tax) as Tax, "
                    + " sum(Pos.TotalFinal) as TotalFinal, sum(Pos.PayCash) as PayCash, sum(Pos.PayBank) as PayBank, "
                    + " Pos.UserGUID as UserGUID "
                    + " from Pos left join Users on Users.GUID = Pos.UserGUID "
                    + where
                    + " group by Users." + name + ", Pos.UserGUID "
                    + " order by Users." + name;
            reportType = getLang(R.string.users_report);
            // No second query is needed, so an empty string is passed.
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc805", e);
        }
    }
}
