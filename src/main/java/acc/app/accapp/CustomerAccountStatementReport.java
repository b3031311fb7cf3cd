/*
 * Shows the statement of one customer's account. A customer must be chosen first, otherwise a
 * message is shown and nothing runs. Two queries are built. The rows query selects the posted
 * entry lines of the customer's account in the date range, with the cost centre name and a Balance
 * column selected as 0. The second query sums Debit minus Credit over the same filter before
 * dateFrom. Both queries share getFilter, each with its own argument list (args, args2), so their
 * placeholders and values line up the same way.
 */
package acc.app.accapp;

import acc.app.acclib.CostEdit;
import acc.app.acclib.CustomersEdit;

import android.view.View;
import android.widget.CheckBox;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Statement of a customer's account: its posted entry lines in a period (optionally of one cost
 * centre) with a running balance, from the balance before the period when asked.
 */
public class CustomerAccountStatementReport extends GeneralReportActivity {

    public CustomersEdit customersEdit;
    public CostEdit costEdit;
    public CheckBox previousBalanceCheck;

    @Override
    public final int getLayoutId() {
        reportFile = "account_statement_report";
        prefix = reportFile;
        return R.layout.report_customers;
    }

    @Override
    public final int getTitleId() {
        return R.string.account_statement;
    }

    @Override
    public final void onOptionsLoaded() {
        // Nine options, one for each column alias of the rows query, in the same order: Date,
        // Number, Notes, Debit, Credit, Balance, CostName, EntryGUID, AccountGUID.
        initOptions(9);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(2.0, "Notes", R.string.notes);
        addTextOption(1.0, "Debit", R.string.debit);
        addTextOption(1.0, "Credit", R.string.credit);
        addTextOption(1.0, "Balance", R.string.balance);
        addSelectionOption(1.0, "CostName", R.string.cost_center);
        addHeaderOption("EntryGUID");
        addHeaderOption("AccountGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        customersEdit = (CustomersEdit) view.findViewById(R.id.editCustomers);
        customersEdit.init(this);
        costEdit = (CostEdit) view.findViewById(R.id.editCost);
        costEdit.init(this);
        previousBalanceCheck = (CheckBox) view.findViewById(R.id.checkShowPreviousBalance);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(customersEdit, cardGuid);
    }

    /**
     * The customer's account, the cost centre and the user, over posted entry lines.
     */
    public final String getFilter(java.util.ArrayList<String> values, String customerGuid) {
        // The customer GUID is added before guidFilter and userFilter run in the concatenation
        // below, so the values follow the order of the placeholders: the Customers subquery first,
        // then the cost filter, then the user filter.
        values.add(customerGuid);
        return " and EntryBondsItems.AccountGUID = (select Customers.AccountGUID from Customers where Customers.GUID = ?) "
                + guidFilter(values, "EntryBondsItems.CostGUID", costEdit.getGUID())
                + userFilter(values, "EntryBonds", false) + LedgerReport.accountsFilter();
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        String customerGuid = customersEdit.getGUID();
        // The all-zero GUID means no customer is chosen; the method returns before
        // super.saveAndRefresh and before any query is built.
        if (customerGuid.equals("00000000-0000-0000-0000-000000000000")) {
            AppDatabase.showMessage(R.string.meg_check_customer);
            return;
        }
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyCustomerFilter(customersEdit, null, null, costEdit);
            // dateFilter is evaluated before getFilter, so the date values precede the customer
            // GUID in args, as their placeholders do.
            String where = LedgerReport.POSTED + dateFilter(args, "EntryBondsItems.Date") + getFilter(args, customerGuid);
            String sql = " select EntryBondsItems.Date as Date, EntryBonds.Number as Number, EntryBondsItems.Notes as Notes, "
                    + " EntryBondsItems.Debit as Debit, EntryBondsItems.Credit as Credit, 0 as Balance, "
                    + " Coalesce(Cost." + name + ", '') as CostName, EntryBonds.GUID as EntryGUID, EntryBondsItems.AccountGUID as AccountGUID "
                    + LedgerReport.ENTRY_ITEMS + " left join Cost on Cost.GUID = EntryBondsItems.CostGUID "
                    + where
                    + " order by EntryBondsItems.Date, EntryBonds.Number ";
            // dateFrom goes in first because the "Date < ?" placeholder comes before getFilter's
            // placeholders in sql2.
            args2.add(dateFrom);
            String sql2 = " select sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Balance " + LedgerReport.ENTRY_ITEMS
                    + LedgerReport.POSTED + " and EntryBondsItems.Date < ? " + getFilter(args2, customerGuid);
            reportType = getLang(R.string.account_statement);
            // The checkbox is passed on to showReport; the second query is built either way.
            showReport(ReportPreview.class, sql, sql2, isPreview, true, previousBalanceCheck.isChecked());
        } catch (Exception e) {
            ArbGlobal.addError("Acc808", e);
        }
    }
}
