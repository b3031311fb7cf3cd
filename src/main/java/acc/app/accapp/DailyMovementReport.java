/*
 * Lists the posted entry lines of a date range, each with its account name and the name of the
 * pattern of the bill or bond that produced its entry. The source patterns come from
 * loadSourceReports. sourceFilter matches them against the entry's bill or bond pattern, and
 * entries of neither get the all-zero GUID. An optional account narrows the rows. No opening
 * balance is computed, so the previous-balance checkbox is hidden and showReport gets no second
 * query.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The posted entry lines of a period, by source: entries of bills and bonds of the checked
 * patterns, and (the entry-bonds source) entries of no bill or bond; optionally of one account.
 */
public class DailyMovementReport extends GeneralReportActivity {

    public AccountsEdit accountsEdit;

    @Override
    public final int getLayoutId() {
        reportFile = "daily_movement_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public final int getTitleId() {
        return R.string.daily_movement_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Nine options, matching the nine column aliases of the select in saveAndRefresh, in
        // order.
        initOptions(9);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(1.2, "SourceName", R.string.source_report);
        addSelectionOption(1.5, "AccName", R.string.account);
        addTextOption(1.0, "Debit", R.string.debit);
        addTextOption(1.0, "Credit", R.string.credit);
        addSelectionOption(2.0, "Notes", R.string.notes);
        addHeaderOption("EntryGUID");
        addHeaderOption("AccountGUID");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        accountsEdit.init(this);
        // Hidden because this report passes no balance query to showReport.
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
        loadSourceReports("", true, true, true);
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
            String name = beginQuery(isPreview);
            applyCustomerFilter(null, accountsEdit, null, null);
            // The pattern of the entry's bill or bond; the all-zero GUID for an entry of neither.
            String pattern = " Coalesce(Bills.BillsPatternsGUID, Bonds.BondsPatternsGUID, '00000000-0000-0000-0000-000000000000') ";
            // The filters are appended in placeholder order (date, sources, account, user), since
            // each call adds its values to args as it runs.
            String where = LedgerReport.POSTED + dateFilter(args, "EntryBondsItems.Date");
            // The same pattern expression is passed for both parameters of sourceFilter.
            String sources = sourceFilter(args, pattern, pattern);
            // A null from sourceFilter ends the report with no query run and nothing shown.
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "EntryBondsItems.AccountGUID", accountsEdit.getReportGUID());
            where += userFilter(args, "EntryBonds", false) + LedgerReport.accountsFilter();
            String sql = " select EntryBondsItems.Date as Date, EntryBonds.Number as Number, "
                    + " Coalesce(BillsPatterns." + name + ", BondsPatterns." + name + ", '') as SourceName, "
                    + " Accounts." + name + " as AccName, EntryBondsItems.Debit as Debit, EntryBondsItems.Credit as Credit, "
                    + " EntryBondsItems.Notes as Notes, EntryBonds.GUID as EntryGUID, EntryBondsItems.AccountGUID as AccountGUID "
                    + LedgerReport.ENTRY_ITEMS
                    + " inner join Accounts on Accounts.GUID = EntryBondsItems.AccountGUID "
                    + " left join Bills on Bills.EntryGUID = EntryBonds.GUID "
                    + " left join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
                    + " left join Bonds on Bonds.EntryGUID = EntryBonds.GUID "
                    + " left join BondsPatterns on BondsPatterns.GUID = Bonds.BondsPatternsGUID "
                    + where
                    + " order by EntryBondsItems.Date, EntryBonds.Number ";
            reportType = getLang(R.string.daily_movement_report);
            // An empty second query and both flags false: no opening balance row.
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc810", e);
        }
    }
}
