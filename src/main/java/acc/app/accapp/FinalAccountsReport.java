/*
 * Builds the final-accounts report. The layout and title hooks name the report and its saved
 * prefix, and onOptionsLoaded declares its eight columns. startReport points the account picker at
 * final accounts only. saveAndRefresh then builds one grouped query and hands it to the preview.
 * The picker's chosen GUID narrows the rows to accounts whose FinalGUID equals it, and the preview
 * gets no opening-balance query.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Final accounts: the posted debit, credit and balance of a period of each account that closes
 * into a final account (an account of Type 2, named by the account's FinalGUID), under its final
 * account; one final account when chosen.
 */
public class FinalAccountsReport extends GeneralReportActivity {

    public AccountsEdit accountsEdit;

    @Override
    public final int getLayoutId() {
        reportFile = "final_accounts_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public final int getTitleId() {
        return R.string.final_accounts;
    }

    @Override
    public final void onOptionsLoaded() {
        // The count given matches the eight options added below; the two header options carry each
        // row's GUIDs without a visible column.
        initOptions(8);
        addSelectionOption(1.5, "FinalName", R.string.final_accounts);
        addSelectionOption(0.8, "Code", R.string.code);
        addSelectionOption(2.0, "Name", R.string.account);
        addTextOption(1.0, "Debit", R.string.debit);
        addTextOption(1.0, "Credit", R.string.credit);
        addTextOption(1.0, "Balance", R.string.balance);
        addHeaderOption("FinalGUID");
        addHeaderOption("AccountGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        // Limits the picker to Type 2 accounts, the ones FinalGUID points at; the previous-balance
        // box is hidden because this report passes no opening-balance query.
        accountsEdit.initWhere(this, "Type = 2");
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyCustomerFilter(null, accountsEdit, null, null);
            String where = LedgerReport.POSTED + dateFilter(args, "EntryBondsItems.Date")
                    + guidFilter(args, "Accounts.FinalGUID", accountsEdit.getReportGUID())
                    + userFilter(args, "EntryBonds", false) + LedgerReport.accountsFilter();
            // Each row sums one account's posted lines, and the self-join on Accounts as FinalAcc
            // supplies the final account's name. Grouping also by FinalAcc.GUID and Accounts.GUID
            // keeps accounts with the same name apart. For example, a line of Debit 500 and Credit
            // 200 adds 300 to Balance.
            String sql = " select FinalAcc." + name + " as FinalName, Accounts.Code as Code, Accounts." + name + " as Name, "
                    + " sum(EntryBondsItems.Debit) as Debit, sum(EntryBondsItems.Credit) as Credit, "
                    + " sum(EntryBondsItems.Debit - EntryBondsItems.Credit) as Balance, FinalAcc.GUID as FinalGUID, "
                    + " Accounts.GUID as AccountGUID "
                    + LedgerReport.ENTRY_ITEMS
                    + " inner join Accounts on Accounts.GUID = EntryBondsItems.AccountGUID "
                    + " inner join Accounts as FinalAcc on FinalAcc.GUID = Accounts.FinalGUID "
                    + where
                    + " group by FinalAcc." + name + ", Accounts.Code, Accounts." + name + ", FinalAcc.GUID, Accounts.GUID "
                    + " order by FinalAcc." + name + ", Accounts.Code ";
            reportType = getLang(R.string.final_accounts);
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc813", e);
        }
    }
}
