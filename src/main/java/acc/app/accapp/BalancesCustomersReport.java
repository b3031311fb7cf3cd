/*
 * Shows one row per customer with the debit, credit and balance of that customer's account. The
 * query takes the posted entry lines matching the period, customer, cost centre, user and accounts
 * filters. saveAndRefresh lets the base class prepare the query and args, adds those conditions in
 * placeholder order, and shows a grouped query with no second query.
 */
package acc.app.accapp;

import acc.app.acclib.CostEdit;
import acc.app.acclib.CustomersEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The debit, credit and balance of each customer's account over the posted entry lines of a
 * period (optionally of one customer and one cost centre).
 */
public class BalancesCustomersReport extends GeneralReportActivity {

    public CustomersEdit customersEdit;
    public CostEdit costEdit;

    @Override
    public final int getLayoutId() {
        reportFile = "balances_customers_report";
        prefix = reportFile;
        return R.layout.report_customers;
    }

    @Override
    public final int getTitleId() {
        return R.string.balances_customers;
    }

    @Override
    public final void onOptionsLoaded() {
        // 7 matches the options added below: 2 selection, 3 text and 2 header options.
        initOptions(7);
        addSelectionOption(0.8, "Code", R.string.code);
        addSelectionOption(2.0, "Name", R.string.customer);
        addTextOption(1.0, "Debit", R.string.debit);
        addTextOption(1.0, "Credit", R.string.credit);
        addTextOption(1.0, "Balance", R.string.balance);
        addHeaderOption("CustomerGUID");
        addHeaderOption("AccountGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        customersEdit = (CustomersEdit) view.findViewById(R.id.editCustomers);
        customersEdit.init(this);
        costEdit = (CostEdit) view.findViewById(R.id.editCost);
        costEdit.init(this);
        // The layout's previous-balance check has no use in this report, so it is hidden.
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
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
            applyCustomerFilter(customersEdit, null, null, costEdit);
            // Each filter helper appends its values to args in the same order as its placeholders:
            // the date first, then customer, cost centre and user.
            String where = LedgerReport.POSTED + dateFilter(args, "EntryBondsItems.Date")
                    + guidFilter(args, "Customers.GUID", customersEdit.getGUID())
                    + guidFilter(args, "EntryBondsItems.CostGUID", costEdit.getGUID())
                    + userFilter(args, "EntryBonds", false) + LedgerReport.accountsFilter();
            // The inner join on AccountGUID counts only entry lines on a customer's account.
            // Balance is debit minus credit per customer, so a debit of 100 and a credit of 40
            // give 60. Rows are grouped per customer and ordered by code.
            String sql = " select Customers.Code as Code, Customers." + name + " as Name, sum(EntryBondsItems.Debit) as Debit, "
                    + " sum(EntryBondsItems.Credit) as Credit, sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Balance, "
                    + " Customers.GUID as CustomerGUID, Customers.AccountGUID as AccountGUID "
                    + LedgerReport.ENTRY_ITEMS + " inner join Customers on Customers.AccountGUID = EntryBondsItems.AccountGUID "
                    + where
                    + " group by Customers.Code, Customers." + name + ", Customers.GUID, Customers.AccountGUID "
                    + " order by Customers.Code ";
            reportType = getLang(R.string.balances_customers);
            // An empty second query: this report has no opening-balance row.
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc809", e);
        }
    }
}
