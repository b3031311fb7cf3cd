/*
 * Builds the daily balance graph report. startReport binds the account picker and the
 * previous-balance box, and setEndHistory fills the picker from the account GUID the screen was
 * opened with. saveAndRefresh checks that an account is chosen, then builds two queries. The first
 * sums posted lines per date for the account and those under it. The second sums Debit minus
 * Credit before the period, and the box decides whether the preview uses it.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;

import android.view.View;
import android.widget.CheckBox;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The balance of an account (and those under it) day by day over a period, drawn as bars: per
 * day the posted debit and credit and the running balance, from the balance before the period
 * when asked.
 */
public class GraphReport extends GeneralReportActivity {

    public AccountsEdit accountsEdit;
    public CheckBox previousBalanceCheck;

    @Override
    public final int getLayoutId() {
        reportFile = "graph_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public final int getTitleId() {
        return R.string.graph_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // The count matches the five options added below.
        initOptions(5);
        addListOption(1.0, "Date", R.string.acc_date);
        addTextOption(1.0, "Debit", R.string.debit);
        addTextOption(1.0, "Credit", R.string.credit);
        addTextOption(1.0, "Balance", R.string.balance);
        addSelectionOption(2.0, "Graph", R.string.graph_report);
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        accountsEdit.init(this);
        previousBalanceCheck = (CheckBox) view.findViewById(R.id.checkShowPreviousBalance);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(accountsEdit, accountGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        String account = accountsEdit.getReportGUID();
        // Without a chosen account the report stops with a message before the base class saves or
        // any query runs.
        if (account.equals("00000000-0000-0000-0000-000000000000")) {
            AppDatabase.showMessage(R.string.meg_check_account);
            return;
        }
        super.saveAndRefresh(isPreview);
        try {
            beginQuery(isPreview);
            applyCustomerFilter(null, accountsEdit, null, null);
            String where = LedgerReport.POSTED + dateFilter(args, "EntryBondsItems.Date")
                    + accountTreeFilter(args, "EntryBondsItems.AccountGUID", account)
                    + userFilter(args, "EntryBonds", false) + LedgerReport.accountsFilter();
            // Balance is selected as 0 in every row, so the query carries no balance of its own.
            // Grouping by date gives one row per day: two lines of the same day with Debit 100 and
            // 50 give one row with Debit 150.
            String sql = " select EntryBondsItems.Date as Date, sum(EntryBondsItems.Debit) as Debit, "
                    + " sum(EntryBondsItems.Credit) as Credit, 0 as Balance, '' as Graph "
                    + LedgerReport.ENTRY_ITEMS + where
                    + " group by EntryBondsItems.Date order by EntryBondsItems.Date ";
            // dateFrom goes in first because the Date < ? placeholder comes before any that the
            // later filters write into sql2, and placeholders bind in order.
            args2.add(dateFrom);
            String sql2 = " select sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Balance " + LedgerReport.ENTRY_ITEMS
                    + LedgerReport.POSTED + " and EntryBondsItems.Date < ? "
                    + accountTreeFilter(args2, "EntryBondsItems.AccountGUID", account)
                    + userFilter(args2, "EntryBonds", false) + LedgerReport.accountsFilter();
            reportType = getLang(R.string.graph_report);
            showReport(ReportPreview.class, sql, sql2, isPreview, true, previousBalanceCheck.isChecked());
        } catch (Exception e) {
            ArbGlobal.addError("Acc814", e);
        }
    }
}
