/*
 * Lists the bonds of a period with the debit total of each bond's entry. The list can be limited
 * to checked bond patterns, one account and the user filter. isDeleted chooses between live rows
 * and recycle-bin rows, and getLayoutId, getTitleId and isDeleted can be overridden by subclasses.
 * On each refresh the WHERE clause is built with its positional arguments in the same order as its
 * placeholders, and the SQL is handed to ReportPreview.
 */
package acc.app.accapp;

import acc.app.acclib.AccountsEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The bonds of a period (checked bond patterns), optionally of one account, with the amount of
 * their entry. DeletedBondReport lists the bonds in the recycle bin the same way.
 */
public class BondAccMovementReport extends GeneralReportActivity {

    public AccountsEdit accountsEdit;

    /**
     * Selects which IsRecycleBin value the query keeps: 0 here, and 1 when a subclass returns
     * true.
     */
    public boolean isDeleted() {
        return false;
    }

    @Override
    public int getLayoutId() {
        reportFile = "bond_movement_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public int getTitleId() {
        return R.string.bond_movement_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Eleven options are registered, matching the count passed here.
        initOptions(11);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(1.2, "PatternName", R.string.bond);
        addSelectionOption(1.5, "AccName", R.string.account);
        addTextOption(1.0, "Amount", R.string.total);
        addSelectionOption(2.0, "Notes", R.string.notes);
        addSelectionOption(1.0, "UserName", R.string.user);
        addHeaderOption("BondGUID");
        addHeaderOption("EntryGUID");
        addHeaderOption("AccountGUID");
        addHeaderOption("IsRecycleBin");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        accountsEdit.init(this);
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
        // Loads the bond pattern list that sourceFilter reads; the bill profit report calls this
        // with the second flag set instead of the third.
        loadSourceReports("", false, true, false);
    }

    @Override
    public final void setEndHistory() {
        super.setEndHistory();
        // Applies the intent's account GUID to the account picker after the base class has handled
        // the end of the period.
        applyIntentGuid(accountsEdit, accountGuid);
    }

    @Override
    public final void saveAndRefresh(boolean isPreview) {
        super.saveAndRefresh(isPreview);
        try {
            String name = beginQuery(isPreview);
            applyCustomerFilter(null, accountsEdit, null, null);
            // The recycle-bin condition comes first, so every later filter can simply append its
            // own condition with and.
            String where = " where Bonds.IsRecycleBin = " + (isDeleted() ? "1" : "0") + " " + dateFilter(args, "Bonds.Date");
            String sources = sourceFilter(args, "Bonds.BondsPatternsGUID", "");
            // A null source filter ends the refresh with no report shown.
            if (sources == null) {
                return;
            }
            where += sources;
            where += guidFilter(args, "Bonds.AccountGUID", accountsEdit.getReportGUID());
            where += userFilter(args, "Bonds", true);
            // The amount of a bond is the debit side of its entry.
            String sql = " select Bonds.Date as Date, Bonds.Number as Number, BondsPatterns." + name + " as PatternName, "
                    + " Coalesce(Accounts." + name + ", '') as AccName, "
                    + " Coalesce((select sum(EntryBondsItems.Debit) from EntryBondsItems where EntryBondsItems.ParentGUID = Bonds.EntryGUID), 0) as Amount, "
                    + " Bonds.Notes as Notes, Coalesce(Users." + name + ", '') as UserName, Bonds.GUID as BondGUID, "
                    + " Bonds.EntryGUID as EntryGUID, Bonds.AccountGUID as AccountGUID, Bonds.IsRecycleBin as IsRecycleBin "
                    + " from Bonds inner join BondsPatterns on BondsPatterns.GUID = Bonds.BondsPatternsGUID "
                    + " left join Accounts on Accounts.GUID = Bonds.AccountGUID "
                    + " left join Users on Users.GUID = Bonds.UserGUID "
                    + where
                    + " order by Bonds.Date, Bonds.Number ";
            // Uses getTitleId so that a subclass's title also names the report.
            reportType = getLang(getTitleId());
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc811", e);
        }
    }
}
