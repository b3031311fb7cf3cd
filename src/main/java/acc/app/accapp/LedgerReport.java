/*
 * Serves two reports chosen by the intent's type extra: 0 lists each posted entry line of an
 * account and those under it, and 1 sums debit, credit and balance per account. getType drives the
 * layout file, title, columns and whether the previous-balance box shows, and saveAndRefresh
 * builds the matching query. ENTRY_ITEMS, POSTED and accountsFilter are shared pieces that
 * FinalAccountsReport and GraphReport also use, so a change here changes those reports too.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.AccountsEdit;

import android.view.View;
import android.widget.CheckBox;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Type 0 (ledger): the posted entry lines of an account and the accounts under it in a period,
 * with a running balance (from the balance before the period when asked). Type 1 (balance): the
 * debit, credit and balance of each account under the chosen one (all accounts when none).
 */
public class LedgerReport extends GeneralReportActivity {

    // Posted entry lines outside the recycle bin; the other account reports read them the same way.
    public static final String ENTRY_ITEMS = " from EntryBondsItems inner join EntryBonds on EntryBonds.GUID = EntryBondsItems.ParentGUID ";
    /**
     * Begins the where clause, so anything appended after it has to start with and; only lines of
     * posted entries outside the recycle bin pass.
     */
    public static final String POSTED = " where EntryBonds.IsRecycleBin = 0 and EntryBonds.IsPosted = 1 ";

    /**
     * The accounts a limited user may see (AppSettings.getAccountsFilter), over entry lines.
     */
    public static String accountsFilter() {
        // A blank or whitespace-only setting adds no condition. Otherwise the setting's text is
        // appended after where 1 = 1 in a subquery on EntryBondsItems, so it must read as a
        // condition that can follow another. Only lines whose GUID the subquery returns stay.
        String filter = AppSettings.getAccountsFilter();
        if (filter.trim().equals("")) {
            return "";
        }
        return " and EntryBondsItems.GUID in (select EntryBondsItems.GUID from EntryBondsItems where 1 = 1 " + filter + ") ";
    }

    public AccountsEdit accountsEdit;
    public CheckBox previousBalanceCheck;

    public final int getType() {
        // The report type from the intent, 0 when it carries none; every other hook reads it again
        // rather than storing it.
        return getIntent().getIntExtra("type", 0);
    }

    @Override
    public final int getLayoutId() {
        reportFile = getType() == 1 ? "balance_report" : "ledger_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public final int getTitleId() {
        return getType() == 1 ? R.string.balance : R.string.ledger;
    }

    @Override
    public final void onOptionsLoaded() {
        if (getType() == 1) {
            // For the balance report the six options match the six added here; the ledger branch
            // below adds ten.
            initOptions(6);
            addSelectionOption(0.8, "Code", R.string.code);
            addSelectionOption(2.0, "Name", R.string.account);
            addTextOption(1.0, "Debit", R.string.debit);
            addTextOption(1.0, "Credit", R.string.credit);
            addTextOption(1.0, "Balance", R.string.balance);
            addHeaderOption("AccountGUID");
            return;
        }
        initOptions(10);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(2.0, "Notes", R.string.notes);
        addSelectionOption(1.5, "AccName", R.string.account);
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
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        accountsEdit.init(this);
        previousBalanceCheck = (CheckBox) view.findViewById(R.id.checkShowPreviousBalance);
        // The balance report passes no opening-balance query to the preview, so the box has no use
        // there.
        if (getType() == 1) {
            previousBalanceCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(accountsEdit, accountGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        String account = accountsEdit.getReportGUID();
        // A ledger needs its account; the balances default to all accounts.
        if (getType() == 0 && account.equals("00000000-0000-0000-0000-000000000000")) {
            AppDatabase.showMessage(R.string.meg_check_account);
            return;
        }
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyCustomerFilter(null, accountsEdit, null, null);
            reportType = getLang(getTitleId());
            if (getType() == 1) {
                // The account filter is added only for a chosen account, between the date and user
                // filters; each filter call gets args, and its SQL is appended in the order of the
                // calls.
                String where = POSTED + dateFilter(args, "EntryBondsItems.Date");
                if (!account.equals("00000000-0000-0000-0000-000000000000")) {
                    where += accountTreeFilter(args, "EntryBondsItems.AccountGUID", account);
                }
                where += userFilter(args, "EntryBonds", false) + accountsFilter();
                // One row per account, grouped by code, name and GUID and ordered by code; an
                // account with lines of Debit 300 and Credit 100 shows Balance 200.
                String sql = " select Accounts.Code as Code, Accounts." + name + " as Name, sum(EntryBondsItems.Debit) as Debit, "
                        + " sum(EntryBondsItems.Credit) as Credit, sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Balance, "
                        + " Accounts.GUID as AccountGUID "
                        + ENTRY_ITEMS + " inner join Accounts on Accounts.GUID = EntryBondsItems.AccountGUID "
                        + where
                        + " group by Accounts.Code, Accounts." + name + ", Accounts.GUID "
                        + " order by Accounts.Code ";
                showReport(ReportPreview.class, sql, "", isPreview, false, false);
                return;
            }
            String where = POSTED + dateFilter(args, "EntryBondsItems.Date")
                    + accountTreeFilter(args, "EntryBondsItems.AccountGUID", account)
                    + userFilter(args, "EntryBonds", false) + accountsFilter();
            // The left join on Cost keeps lines with no cost centre, and Coalesce gives their
            // CostName as empty text. Balance is selected as 0, and rows are ordered by date, then
            // entry number.
            String sql = " select EntryBondsItems.Date as Date, EntryBonds.Number as Number, EntryBondsItems.Notes as Notes, "
                    + " Accounts." + name + " as AccName, EntryBondsItems.Debit as Debit, EntryBondsItems.Credit as Credit, "
                    + " 0 as Balance, Coalesce(Cost." + name + ", '') as CostName, EntryBonds.GUID as EntryGUID, "
                    + " EntryBondsItems.AccountGUID as AccountGUID "
                    + ENTRY_ITEMS + " inner join Accounts on Accounts.GUID = EntryBondsItems.AccountGUID "
                    + " left join Cost on Cost.GUID = EntryBondsItems.CostGUID "
                    + where
                    + " order by EntryBondsItems.Date, EntryBonds.Number ";
            // dateFrom is added first because the Date < ? placeholder precedes those the later
            // filters write into sql2; the second query sums Debit minus Credit of the same
            // filtered lines before the period.
            args2.add(dateFrom);
            String sql2 = " select sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Balance " + ENTRY_ITEMS
                    + POSTED + " and EntryBondsItems.Date < ? "
                    + accountTreeFilter(args2, "EntryBondsItems.AccountGUID", account)
                    + userFilter(args2, "EntryBonds", false) + accountsFilter();
            showReport(ReportPreview.class, sql, sql2, isPreview, true, previousBalanceCheck.isChecked());
        } catch (Exception e) {
            ArbGlobal.addError("Acc807", e);
        }
    }
}
