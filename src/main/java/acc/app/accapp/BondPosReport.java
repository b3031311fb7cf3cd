/*
 * Builds a bond listing for one chosen account over a date range and hands it to a preview screen.
 * onOptionsLoaded declares the report columns and hidden keys. saveAndRefresh first checks that an
 * account is set, then lets the base report read its inputs. It then builds two SQL strings: the
 * bond rows inside the range, and a sum over the bonds dated before the range. Both strings and
 * the previous-balance checkbox state go to BondPosPreview through an Intent. startReport wires
 * the account field and checkbox, and setEndHistory restores the account from history.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.AppSettings;

import acc.app.acclib.AccountsEdit;
import account.db.arbdatabase.AppDatabase;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class BondPosReport extends GeneralReportActivity {
	public AccountsEdit	accountsEdit;
	public CheckBox		previousBalanceCheck;
	@Override
	public final void onOptionsLoaded() {
		// The count passed here matches the eleven options added below: eight listed columns and
		// three header-only keys.
		initOptions(11);
		addListOption(1.0 , "Date", R.string.acc_date);
		addSelectionOption(2.0 , "Notes", R.string.notes);
		addTextOption(1.0, "Debit", R.string.debit);
		addTextOption(1.0, "Credit", R.string.credit);
		addTextOption(1.0, "VAT", R.string.vat);
		addTextOption(1.0, "Balance", R.string.balance);
		addSelectionOption(1.0 , "NumBonds" ,R.string.number_bonds);
		addSelectionOption(1.5, "AccName" , R.string.account);
		addHeaderOption("PosBondsGUID");
		addHeaderOption("ContraAccGUID");
		addHeaderOption("IsRecycleBin");
	}
	@Override
	public final void saveAndRefresh(boolean isPreview) {
		final String accountGuid_ = accountsEdit.getReportGUID();
		// The all-zero account GUID is rejected before super.saveAndRefresh runs, so no base
		// refresh and no preview happen without an account.
		if (accountGuid_.equals("00000000-0000-0000-0000-000000000000")){
			AppDatabase.showMessage(R.string.meg_check_account);
			return;
		}
		super.saveAndRefresh(isPreview);
		try{
			final String nameField_ = AppDatabase.getNameField();
			// The AccName column reads the alternate name field when previewing and the regular
			// name field otherwise.
			final String preNumbers_ = isPreview ? AppDatabase.getAltNameField() : nameField_;
			dateFrom = startDateEdit.getDateBegin();
			dateTo = endDateEdit.getDateEnd();
			final String userGuid_ = usersEdit.getGUID();
			applyCustomerFilter(null, accountsEdit, null, null);

			// Balance is selected as a constant 0 here. The left join keeps bonds that have no
			// contra account; for those, Coalesce gives an empty AccName and the all-zero GUID as
			// ContraAccGUID.
			String sql = " select PosBonds.Date as Date, PosBonds.Notes as Notes, PosBonds.Debit as Debit," +
					" PosBonds.Credit as Credit, PosBonds.VAT as VAT, 0 as Balance," +
					" PosBonds.Number as NumBonds, " +
					"Coalesce(" + AppDatabase.getDataDb().sumFieldString("ContraAcc.Code", "'-'", "ContraAcc."+preNumbers_) + ", '') as AccName, " +
					"PosBonds.GUID as PosBondsGUID, Coalesce(ContraAcc.GUID, '00000000-0000-0000-0000-000000000000') as ContraAccGUID," +
					" PosBonds.IsRecycleBin from PosBonds " +
					" inner join Accounts on Accounts.GUID = PosBonds.AccountGUID " +
					" left join Accounts as ContraAcc on ContraAcc.GUID = PosBonds.ContraAccGUID ";
			// Both date bounds are inclusive. A bond is kept when either its own account or its
			// contra account is the chosen one.
			String where = " where PosBonds.Date >= '" + dateFrom + "' ";
			where += " and PosBonds.Date <= '" + dateTo + "' ";
			where += " and ((PosBonds.Debit <> 0) or (PosBonds.Credit <> 0)) ";
			where += " and (PosBonds.IsRecycleBin = 0) ";
			where += " and (PosBonds.AccountGUID = '" + accountGuid_ + "' or PosBonds.ContraAccGUID = '" + accountGuid_ + "') ";
			// The extra user filter applies only when a user is picked, and it matches a bond
			// created or edited by that user.
			if (!userGuid_.equals("00000000-0000-0000-0000-000000000000")){
				where += " and (PosBonds.UserGUID = '" + userGuid_ + "' or PosBonds.EditorGUID = '" + userGuid_ + "') ";
			}
			// this app type only lists the current user's bonds
			if (AppSettings.appType == 7){
				where += " and (PosBonds.UserGUID = '" + AppDatabase.userGUID + "' or PosBonds.EditorGUID = '" + AppDatabase.userGUID + "') ";
			}
			sql += where;
			sql += " order by PosBonds.Date, PosBonds.Number ";
			// Prior-period sum over bonds strictly before dateFrom; for example debits of 100 and
			// 0 with credits of 40 and 10 give a Balance of 50. Unlike the main query, the
			// own-account side matches the list returned by AppContext.getAccountGuids, while the
			// contra side still matches only the chosen account.
			String sqlPB = "select sum(PosBonds.Debit - PosBonds.Credit) as Balance, sum(PosBonds.VAT) as VAT from PosBonds ";
			String where2 = " where PosBonds.Date < '" + dateFrom + "' and ((PosBonds.Debit <> 0) or (PosBonds.Credit <> 0))  ";
			where2 += " and (PosBonds.AccountGUID in (" + AppContext.getAccountGuids(accountGuid_) + ") or PosBonds.ContraAccGUID = '" + accountGuid_ + "') ";
			if (!userGuid_.equals("00000000-0000-0000-0000-000000000000")){
				where2 += " and (PosBonds.UserGUID = '" + userGuid_ + "' or PosBonds.EditorGUID = '" + userGuid_ + "') ";
			}
			if (AppSettings.appType == 7){
				where2 += " and (PosBonds.UserGUID = '" + AppDatabase.userGUID + "' or PosBonds.EditorGUID = '" + AppDatabase.userGUID + "') ";
			}
			where2 += " and (PosBonds.IsRecycleBin = 0) ";
			sqlPB += where2;
			reportType = getLang(R.string.bonds_preview);
			Intent iPreview = new Intent(this, BondPosPreview.class);
			iPreview.putExtra("sql", sql);
			iPreview.putExtra("sql2", sqlPB);
			// The preview receives both queries and decides from this flag whether to use the
			// previous balance.
			iPreview.putExtra("isPreviousBalance", previousBalanceCheck.isChecked());
			startPreview(iPreview, isPreview);
		}catch(Exception e){
			// A failure before startPreview is logged under Acc239, and no preview opens.
			ArbGlobal.addError("Acc239", e);
		}
	}
	@Override
	public final int getLayoutId(){
		// Besides the layout id, this sets reportFile as a side effect.
		reportFile = "bond_report";
		return R.layout.bond_report;
	}
	@Override
	public final int getTitleId() {
		return R.string.bonds_report;
	}
	public void clickCancel(View v){
		finish();
	}
	@Override
	public final void setEndHistory() {
		super.setEndHistory();
		if (!accountGuid.equals("00000000-0000-0000-0000-000000000000")) accountsEdit.setGUID(accountGuid);
	}
	@Override
	public void startReport(View view) {
		super.startReport(view);
		accountsEdit = (AccountsEdit)view.findViewById(R.id.editAccounts);
		accountsEdit.init(this);
		// The account field starts from SettingsActivity.accountBox; setEndHistory may replace it
		// later.
		accountsEdit.setGUID(SettingsActivity.accountBox);
		previousBalanceCheck = (CheckBox)view.findViewById(R.id.checkShowPreviousBalance);
		// The user picker is hidden for this app type because saveAndRefresh already forces the
		// current user's filter.
		if (AppSettings.appType == 7){
			view.findViewById(R.id.layoutUser).setVisibility(View.GONE);
		}
	}
}
