/*
 * Builds the two SQL queries of a trial balance from the chosen period and account and passes them
 * to TrialBalancePreview, along with the three check-box choices and the account GUID. startReport
 * binds the account picker and the check boxes, and saveAndRefresh later reads them, so
 * startReport must run first. The first query sums posted credit and debit per account inside the
 * date range, and the second sums them before dateFrom. Both queries get the same posting and
 * accounts filters. The account tree filter is added to both only when an account other than the
 * all-zero one is chosen.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Trial balance of the chart of accounts (or of one account and those under it) for
 * TrialBalancePreview: the rows give each account's posted credit (column 3) and debit (column 4)
 * in the period and its GUID (column 7); the second query the credit and debit before the period.
 * The preview builds the tree, the balances and the parent sums.
 */
public class TrialBalanceReport extends GeneralReportActivity {

    /**
     * Bound in startReport; saveAndRefresh puts its GUID and the three boxes' states into the
     * preview intent.
     */
    public AccountsEdit accountsEdit;
    public CheckBox mainAccountsCheck, childAccountsCheck, emptyAccountsCheck;

    @Override
    public final int getLayoutId() {
        reportFile = "trial_balance_report";
        prefix = reportFile;
        return R.layout.report_trial_balance;
    }

    @Override
    public final int getTitleId() {
        return R.string.trial_balance;
    }

    @Override
    public final void onOptionsLoaded() {
        // The preview shows its own columns 1 to 6 in this order.
        initOptions(8);
        addSelectionOption(2.0, "Name", R.string.account);
        addBoolOption("PreviousDebit", R.string.previous_debit);
        addBoolOption("PreviousCredit", R.string.previous_credit);
        addBoolOption("Debit", R.string.debit);
        addBoolOption("Credit", R.string.credit);
        addBoolOption("BalanceDebit", R.string.last_balance_debtor);
        addBoolOption("BalanceCredit", R.string.last_balance_creditor);
        addHeaderOption("AccountGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        accountsEdit.init(this);
        mainAccountsCheck = (CheckBox) view.findViewById(R.id.checkMainAccounts);
        childAccountsCheck = (CheckBox) view.findViewById(R.id.checkChildAccounts);
        emptyAccountsCheck = (CheckBox) view.findViewById(R.id.checkEmptyAccounts);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        applyIntentGuid(accountsEdit, accountGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            beginQuery(isPreview);
            applyCustomerFilter(null, accountsEdit, null, null);
            String account = accountsEdit.getReportGUID();
            String where = LedgerReport.POSTED + dateFilter(args, "EntryBondsItems.Date");
            // dateFrom goes into args2 before accountTreeFilter adds any values of its own,
            // because the ? of the date condition comes first in where2.
            args2.add(dateFrom);
            String where2 = LedgerReport.POSTED + " and EntryBondsItems.Date < ? ";
            // Only for an account other than the all-zero GUID are both queries limited to that
            // account's tree; otherwise items of every account pass.
            if (!account.equals("00000000-0000-0000-0000-000000000000")) {
                where += accountTreeFilter(args, "EntryBondsItems.AccountGUID", account);
                where2 += accountTreeFilter(args2, "EntryBondsItems.AccountGUID", account);
            }
            where += LedgerReport.accountsFilter();
            where2 += LedgerReport.accountsFilter();
            // Gives one row per account; the constant columns keep the eight-column layout, and
            // only Credit and Debit hold real sums here.
            String sql = " select '' as Name, 0 as PreviousDebit, 0 as PreviousCredit, sum(EntryBondsItems.Credit) as Credit, "
                    + " sum(EntryBondsItems.Debit) as Debit, 0 as BalanceDebit, 0 as BalanceCredit, "
                    + " EntryBondsItems.AccountGUID as AccountGUID "
                    + LedgerReport.ENTRY_ITEMS + where
                    + " group by EntryBondsItems.AccountGUID ";
            // Its rows carry AccountGUID, which is the key they share with column 7 of the first
            // query.
            String sql2 = " select EntryBondsItems.AccountGUID as AccountGUID, sum(EntryBondsItems.Credit) as Credit, "
                    + " sum(EntryBondsItems.Debit) as Debit "
                    + LedgerReport.ENTRY_ITEMS + where2
                    + " group by EntryBondsItems.AccountGUID ";
            reportType = getLang(R.string.trial_balance);
            Intent intent = reportIntent(TrialBalancePreview.class, sql, sql2, false, false);
            intent.putExtra("isMainAccounts", mainAccountsCheck.isChecked());
            intent.putExtra("isChildAccounts", childAccountsCheck.isChecked());
            intent.putExtra("isEmptyAccounts", emptyAccountsCheck.isChecked());
            intent.putExtra("AccountGUID", account);
            // isPreview decides how the preview intent is started.
            startPreview(intent, isPreview);
        } catch (Exception e) {
            // A failure before startPreview opens no preview; the error is logged under Acc812.
            ArbGlobal.addError("Acc812", e);
        }
    }
}
