/*
 * Builds the bills report in two variants, chosen by the intent's "type" extra: 1 lists bills in
 * the recycle bin, and any other value lists the live ones. Seventeen options match the query's
 * columns in order. The last four are hidden header columns that ReportPreview.loadLinks reads to
 * link each row to its bill, customer and entry. saveAndRefresh filters by recycle state, date,
 * checked bill patterns, customer and user, then hands the SQL to the plain ReportPreview.
 */
package acc.app.accapp;

import acc.app.acclib.CustomersEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The bills of a period (checked bill patterns), or with type 1 those in the recycle bin,
 * optionally of one customer and one user.
 */
public class SalesBillReport extends GeneralReportActivity {

    public CustomersEdit customersEdit;

    /**
     * A missing extra counts as 0, so only an explicit 1 gives the deleted-bills variant.
     */
    public final boolean isDeleted() {
        return getIntent().getIntExtra("type", 0) == 1;
    }

    @Override
    public final int getLayoutId() {
        // prefix follows reportFile, so both differ between the two variants.
        reportFile = isDeleted() ? "deleted_bills_report" : "sales_bill_report";
        prefix = reportFile;
        return R.layout.report_customers;
    }

    @Override
    public final int getTitleId() {
        return isDeleted() ? R.string.deleted_bills_report : R.string.bills_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Seventeen options: thirteen shown columns and four headers, in the query's column order.
        initOptions(17);
        addSelectionOption(0.8, "Number", R.string.number);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(1.2, "PatternName", R.string.type_bill);
        addSelectionOption(1.5, "CustomerName", R.string.customer);
        addBoolOption("Total", R.string.total);
        addBoolOption("Disc", R.string.disc);
        addBoolOption("Extra", R.string.extra);
        addBoolOption("Tax", R.string.vat);
        addBoolOption("TotalFinal", R.string.total_final);
        addBoolOption("PayCash", R.string.cash);
        addBoolOption("PayBank", R.string.bank);
        addSelectionOption(1.0, "UserName", R.string.user);
        addSelectionOption(1.5, "Notes", R.string.notes);
        // Header columns are hidden but carry the GUIDs that loadLinks turns into row links. When
        // IsRecycleBin is set, as on every row of the deleted variant, BillGUID becomes the
        // recycle-bin link instead of the bill link.
        addHeaderOption("BillGUID");
        addHeaderOption("CustomerGUID");
        addHeaderOption("EntryGUID");
        addHeaderOption("IsRecycleBin");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        customersEdit = (CustomersEdit) view.findViewById(R.id.editCustomers);
        customersEdit.init(this);
        // The shared customers layout has a cost-centre field and a previous-balance box that this
        // report does not use.
        view.findViewById(R.id.editCost).setVisibility(View.GONE);
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
        loadSourceReports("", true, false, false);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(customersEdit, cardGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyCustomerFilter(customersEdit, null, null, null);
            // The recycle-bin state goes into the SQL as a literal 1 or 0 and is not bound through
            // args.
            String where = " where Bills.IsRecycleBin = " + (isDeleted() ? "1" : "0") + " " + dateFilter(args, "Bills.Date");
            String sources = sourceFilter(args, "Bills.BillsPatternsGUID", "");
            // A null source filter ends here, before any query is built or shown.
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "Bills.CustGUID", customersEdit.getGUID());
            where += userFilter(args, "Bills", true);
            // The inner join drops bills whose pattern row is missing, while the left joins keep
            // bills that have no customer or user.
            String sql = " select Bills.Number as Number, Bills.Date as Date, BillsPatterns." + name + " as PatternName, "
                    + " Coalesce(Customers." + name + ", '') as CustomerName, Bills.Total as Total, Bills.Disc as Disc, "
                    + " Bills.Extra as Extra, Bills.Tax as Tax, Bills.TotalFinal as TotalFinal, Bills.PayCash as PayCash, "
                    + " Bills.PayBank as PayBank, Coalesce(Users." + name + ", '') as UserName, Bills.Notes as Notes, "
                    + " Bills.GUID as BillGUID, Bills.CustGUID as CustomerGUID, Bills.EntryGUID as EntryGUID, "
                    + " Bills.IsRecycleBin as IsRecycleBin "
                    + " from Bills inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
                    + " left join Customers on Customers.GUID = Bills.CustGUID "
                    + " left join Users on Users.GUID = Bills.UserGUID "
                    + where
                    + " order by Bills.Date, Bills.Number ";
            // The title follows the variant, so a deleted-bills preview is headed as such.
            reportType = getLang(getTitleId());
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc819", e);
        }
    }
}
