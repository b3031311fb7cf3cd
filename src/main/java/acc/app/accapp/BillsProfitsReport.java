/*
 * Builds and shows a per-bill profit report for sales bills and their returns. The report fields
 * are registered first, then the customer picker is wired when the view starts, and an intent card
 * GUID is applied once the history end is set. Each refresh builds positional SQL arguments and a
 * WHERE clause from the date, checked patterns, customer and user. It then joins bill lines to
 * average costs, groups them to one row per bill, and hands the SQL to ReportPreview.
 */
package acc.app.accapp;

import acc.app.acclib.CustomersEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Profit of each sales bill and sales return of the period (checked bill patterns): the bill's
 * amount after its discount and extra, the cost of its lines at the average purchase price up to
 * the period's end, and the difference (returns count negative).
 */
public class BillsProfitsReport extends GeneralReportActivity {

    /**
     * Customer picker from the report layout; it is null until startReport runs, and both
     * setEndHistory and saveAndRefresh read it.
     */
    public CustomersEdit customersEdit;

    @Override
    public final int getLayoutId() {
        // The prefix takes the same value as the report file name.
        reportFile = "bills_profits_report";
        prefix = reportFile;
        return R.layout.report_customers;
    }

    @Override
    public final int getTitleId() {
        return R.string.bills_profits_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // The count passed here equals the ten options added below: four selection, one list,
        // three bool and three header options. The header names are the GUID columns the query
        // selects.
        initOptions(10);
        addSelectionOption(0.8, "Number", R.string.number);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(1.2, "PatternName", R.string.type_bill);
        addSelectionOption(1.5, "CustomerName", R.string.customer);
        addBoolOption("Sales", R.string.sales);
        addBoolOption("Cost", R.string.the_cost_of_bill);
        addBoolOption("Profit", R.string.profit);
        addHeaderOption("BillGUID");
        addHeaderOption("CustomerGUID");
        addHeaderOption("EntryGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        customersEdit = (CustomersEdit) view.findViewById(R.id.editCustomers);
        customersEdit.init(this);
        // This report has no cost field and no previous balance, so both controls are hidden.
        view.findViewById(R.id.editCost).setVisibility(View.GONE);
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
        loadSourceReports("", true, false, false);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        // Applies the intent's card GUID to the customer picker after the base class has handled
        // the end of the period.
        applyIntentGuid(customersEdit, cardGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            // Only the customer slot is filled; the account and the other two slots stay null.
            applyCustomerFilter(customersEdit, null, null, null);
            // The arguments are positional, and dateTo goes in first because the average-cost join
            // comes before the WHERE clause in the SQL.
            args.add(dateTo);
            String where = MaterialsProfitsReport.SALES_BILLS + dateFilter(args, "Bills.Date");
            String sources = sourceFilter(args, "Bills.BillsPatternsGUID", "");
            // A null source filter ends the refresh with no report shown.
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "Bills.CustGUID", customersEdit.getGUID());
            where += userFilter(args, "Bills", true);
            String sign = MaterialsProfitsReport.SIGN;
            String sales = sign + " * (Bills.Total - Bills.Disc + Bills.Extra) ";
            // A line with no average price counts at cost 0. The sum runs over all lines of a
            // bill, because the query groups by the bill's columns.
            String cost = sign + " * sum(" + MaterialsInventoryReport.BASE_QTY + " * Coalesce(AvgCost.Price, 0)) ";
            // For example, a bill with Total 100, Disc 10, Extra 5 and lines costing 60 gives
            // Sales 95, Cost 60 and Profit 35. A bill with no customer shows an empty name through
            // the left join.
            String sql = " select Bills.Number as Number, Bills.Date as Date, BillsPatterns." + name + " as PatternName, "
                    + " Coalesce(Customers." + name + ", '') as CustomerName, " + sales + " as Sales, " + cost + " as Cost, "
                    + sales + " - " + cost + " as Profit, Bills.GUID as BillGUID, Bills.CustGUID as CustomerGUID, "
                    + " Bills.EntryGUID as EntryGUID "
                    + MaterialsInventoryReport.BILL_ITEMS + " left join Customers on Customers.GUID = Bills.CustGUID "
                    + MaterialsInventoryReport.avgCostJoin()
                    + where
                    + " group by Bills.Number, Bills.Date, BillsPatterns." + name + ", BillsPatterns.BillType, Customers." + name + ", "
                    + " Bills.Total, Bills.Disc, Bills.Extra, Bills.GUID, Bills.CustGUID, Bills.EntryGUID "
                    + " order by Bills.Date, Bills.Number ";
            reportType = getLang(R.string.bills_profits_report);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc818", e);
        }
    }
}
