/*
 * Lists the POS bonds of a period, either live rows or, when the intent flag is set, rows in the
 * recycle bin. The same flag chooses the report file name and the title, so the two views keep
 * separate prefixes. On refresh, an account filter matches either side of a bond, a user filter is
 * added, and every pattern is included because no source filter is applied. Each row shows its
 * debit, credit, VAT and contra account.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.AccountsEdit;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The POS bonds of a period, or with isDeletedBill those in the recycle bin, optionally of one
 * account (as account or contra account) and one user.
 */
public class BondPosMovementReport extends GeneralReportActivity {

    public AccountsEdit accountsEdit;

    public final boolean isDeleted() {
        // Reads the isDeletedBill intent extra, which is false when it is absent. It is read again
        // on each call, so getLayoutId, getTitleId and the query always agree.
        return getIntent().getBooleanExtra("isDeletedBill", false);
    }

    @Override
    public final int getLayoutId() {
        reportFile = isDeleted() ? "bond_pos_deleted_report" : "bond_pos_movement_report";
        prefix = reportFile;
        return R.layout.bond_report;
    }

    @Override
    public final int getTitleId() {
        return isDeleted() ? R.string.deleted_bonds_report : R.string.bond_movement_report;
    }

    @Override
    public final void onOptionsLoaded() {
        // Thirteen options are registered, matching the count passed here.
        initOptions(13);
        addListOption(1.0, "Date", R.string.acc_date);
        addSelectionOption(0.8, "Number", R.string.number);
        addSelectionOption(1.2, "PatternName", R.string.bond);
        addSelectionOption(1.5, "AccName", R.string.account);
        addSelectionOption(1.5, "ContraAccName", R.string.contra_account);
        addTextOption(1.0, "Debit", R.string.debit);
        addTextOption(1.0, "Credit", R.string.credit);
        addTextOption(1.0, "VAT", R.string.vat);
        addSelectionOption(1.5, "Notes", R.string.notes);
        addSelectionOption(1.0, "UserName", R.string.user);
        addHeaderOption("PosBondsGUID");
        addHeaderOption("AccountGUID");
        addHeaderOption("IsRecycleBin");
    }

    @Override
    public void startReport(View view) {
        super.startReport(view);
        accountsEdit = (AccountsEdit) view.findViewById(R.id.editAccounts);
        accountsEdit.init(this);
        view.findViewById(R.id.checkShowPreviousBalance).setVisibility(View.GONE);
        // As on the POS bond report: app type 7 sees only its own bonds, so no user is picked.
        if (AppSettings.appType == 7) {
            view.findViewById(R.id.layoutUser).setVisibility(View.GONE);
        }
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
            String where = " where PosBonds.IsRecycleBin = " + (isDeleted() ? "1" : "0") + " ";
            where += dateFilter(args, "PosBonds.Date");
            String account = accountsEdit.getReportGUID();
            // An all-zero GUID adds no account condition, so bonds of every account are listed.
            if (!account.equals("00000000-0000-0000-0000-000000000000")) {
                // The GUID is added twice, once for the account placeholder and once for the
                // contra account placeholder.
                args.add(account);
                args.add(account);
                where += " and (PosBonds.AccountGUID = ? or PosBonds.ContraAccGUID = ?) ";
            }
            where += userFilter(args, "PosBonds", true);
            // Every join is a left join, so a bond with no pattern, account, contra account or
            // user still appears, with an empty name. The Accounts table is joined a second time
            // under the alias ContraAcc to get the contra account's name.
            String sql = " select PosBonds.Date as Date, PosBonds.Number as Number, Coalesce(PosBondsPatterns." + name + ", '') as PatternName, "
                    + " Coalesce(Accounts." + name + ", '') as AccName, Coalesce(ContraAcc." + name + ", '') as ContraAccName, "
                    + " PosBonds.Debit as Debit, PosBonds.Credit as Credit, PosBonds.VAT as VAT, PosBonds.Notes as Notes, "
                    + " Coalesce(Users." + name + ", '') as UserName, PosBonds.GUID as PosBondsGUID, "
                    + " PosBonds.AccountGUID as AccountGUID, PosBonds.IsRecycleBin as IsRecycleBin "
                    + " from PosBonds left join PosBondsPatterns on PosBondsPatterns.GUID = PosBonds.BondsPatternsGUID "
                    + " left join Accounts on Accounts.GUID = PosBonds.AccountGUID "
                    + " left join Accounts as ContraAcc on ContraAcc.GUID = PosBonds.ContraAccGUID "
                    + " left join Users on Users.GUID = PosBonds.UserGUID "
                    + where
                    + " order by PosBonds.Date, PosBonds.Number ";
            reportType = getLang(getTitleId());
            showReport(ReportPreview.class, sql, "", isPreview, false, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc806", e);
        }
    }
}
