/*
 * Edits account records through the generic card editor and adds account-specific fields.
 * initExtras declares eight extra columns, bindExtraParams binds them in the same order when
 * saving, and readExtraFields fills them back from a cursor. startSetting finds the widgets and
 * registers fourteen table and column pairs that refer to an account. When the parent account
 * changes, updateCode proposes a code from the parent; the suppressUpdate flag turns this off
 * while a stored record is loading, so its saved code is kept. beforeSave and validateInput can
 * block a save.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.AccountTypeSpinner;
import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.TaxesEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.ItemSearchActivity;
import account.db.arbdatabase.GuidEdit;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardAccounts extends CardGeneralEditActivity {
	public static final int zeroValue = 0;
	public AccountsEdit	    parentAccountEdit;
	public AccountsEdit	    finalAccountEdit;
	public AccountTypeSpinner  typeSpinner;
	public CostEdit			costEdit;
	public TaxesEdit			taxesEdit;
	public ArbDBEditText		taxNumberEdit;
	public RadioButton			debitCreditRadio , debitRadio , creditRadio;
	/**
	 * updateCode runs only while this is true. loadRecord and readExtraFields set it to false
	 * while they copy stored values into the fields.
	 */
	public boolean				suppressUpdate = true;
	@Override
	public final int bindExtraParams(ArbDbStatement st , int index){
        try{
            index++;
            st.bindGuid(index, parentAccountEdit.getGUID());
            index++;
            st.bindGuid(index, finalAccountEdit.getGUID());
            index++;
            st.bindGuid(index, costEdit.getGUID());
            index++;
            st.bindGuid(index, taxesEdit.getGUID());
            index++;
            // IsForceCostCenter is not edited directly; it is true whenever a cost center is
            // selected.
            st.bindBool(index, !costEdit.getGUID().equals("00000000-0000-0000-0000-000000000000"));
            index++;
            // Type is stored 1-based: spinner index 0 becomes 1, and readExtraFields subtracts 1
            // again.
            st.bindInt(index, typeSpinner.getIndex() + 1);
            index++;
            // TypeBalance is 1 for debit, 2 for credit and 0 otherwise, the same codes
            // setBalanceType reads.
            st.bindInt(index, debitRadio.isChecked() ? 1 : (creditRadio.isChecked() ? 2 : 0));
            index++;
            st.bindStr(index, taxNumberEdit.getStr());
        }catch(Exception e){
            ArbGlobal.addError("Acc174", e);
        }
		return index;
	}
	@Override
	public final void startSetting() {
        try {
            title = AppDatabase.getLangText(R.string.card_accounts);
            tableName = "Accounts";
            hasCodeField = true;
            setupView("card_accounts", true, false);
            // The first three entries use setItemCode; the rest name a table and the column in it
            // that holds an account GUID.
            items = new ItemSearchActivity.SearchItem[14];
            setItemCode(0, "Customers");
            setItemCode(1, "EntryBondsItems");
            setItemCode(2, "Bonds");
            setItem(3, "Bills", "CustAccGUID");
            setItem(4, "Accounts", "ParentGUID");
            setItem(5, "Accounts", "FinalGUID");
            setItem(6, "BillsPatterns", "DefBillAccGUID");
            setItem(7, "BillsPatterns", "DefCashAccGUID");
            setItem(8, "BillsPatterns", "DefDiscAccGUID");
            setItem(9, "BillsPatterns", "DefExtraAccGUID");
            setItem(10, "BillsPatterns", "DefTaxAccGUID");
            setItem(11, "BondsPatterns", "DefAccGUID");
            setItem(12, "BondsPatterns", "DefAccFaceGUID");
            setItem(13, "BillsPatterns", "DefBankAccGUID");
            parentAccountEdit = (AccountsEdit) findViewById(R.id.editParent);
            parentAccountEdit.initWhere(this, "");
            parentAccountEdit.setOnSetGuid(new GuidEdit.GuidChangeListener() {
                @Override
                public final void onGuidChanged(BillRow e, String guid) {
                    updateCode(e.guid);
                }
            });
            finalAccountEdit = (AccountsEdit) findViewById(R.id.editFinal);
            // Only accounts with Type 2 can be chosen as the final account.
            finalAccountEdit.initWhere(this, "Type = 2");
            typeSpinner = (AccountTypeSpinner) findViewById(R.id.spinnerType);
            try {
                typeSpinner.setup(this, null, AppSettings.typeList);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            costEdit = (CostEdit) findViewById(R.id.editCost);
            costEdit.labelView = (TextView) findViewById(R.id.textCost);
            costEdit.init(this);
            taxesEdit = (TaxesEdit) findViewById(R.id.editTaxes);
            taxesEdit.labelView = (TextView) findViewById(R.id.textTax);
            taxesEdit.init(this);
            taxNumberEdit = (ArbDBEditText) findViewById(R.id.editTaxNumber);
            debitCreditRadio = (RadioButton) findViewById(R.id.radioDebitCredit);
            debitRadio = (RadioButton) findViewById(R.id.radioDebit);
            creditRadio = (RadioButton) findViewById(R.id.radioCredit);
            Button buttonreconcilation = (Button) findViewById(R.id.buttontReconciliation);
            buttonreconcilation.setOnClickListener(new ReconciliationClickListener());
            if (DbOptions.isWaiterEnabled()) {
                findViewById(R.id.layoutCost).setVisibility(View.VISIBLE);
            }
            // ready is set only when all setup succeeds, but super.startSetting runs either way.
            ready = true;
        }catch(Exception e){
            ArbGlobal.addError("Acc501", e);
        }
		super.startSetting();
	}
	@Override
	public final void refreshView(boolean newRecord) {
		// Always passes true to the base class, then resets the type, code, balance type and tax
		// number for a blank entry.
		super.refreshView(true);
        try {
            typeSpinner.setEnabled(true);
            updateCode(parentAccountEdit.getGUID());
            setBalanceType(0);
            taxNumberEdit.setText("");
        }catch(Exception e){
            ArbGlobal.addError("Acc172", e);
        }
	}
	@Override
	public final void readExtraFields(ArbDbCursor c) {
        try {
            suppressUpdate = false;
            parentAccountEdit.setGUID(c.getStr("ParentGUID"));
            finalAccountEdit.setGUID(c.getStr("FinalGUID"));
            costEdit.setGUID(c.getGuid("CostGUID"));
            taxesEdit.setGUID(c.getGuid("TaxGUID"));
            typeSpinner.setIndex(c.getInt("Type") - 1);
            setBalanceType(c.getInt("TypeBalance"));
            taxNumberEdit.setText(c.getStr("TaxNumber"));
            // The type is locked for existing accounts; refreshView unlocks it again.
            typeSpinner.setEnabled(false);
            suppressUpdate = true;
        }catch(Exception e){
            ArbGlobal.addError("Acc171", e);
        }
	}
	@Override
	public final void initLayout() {
		setContentView(R.layout.card_accounts);
		startSetting();
	}
	@Override
	public final void initExtras() {
		addExtraColumn("ParentGUID" , 7);
		addExtraColumn("FinalGUID" , 7);
		addExtraColumn("CostGUID" , 7);
		addExtraColumn("TaxGUID" , 7);
		addExtraColumn("IsForceCostCenter" , 6);
		addExtraColumn("Type" , 3);
		addExtraColumn("TypeBalance" , 3);
		addExtraColumn("TaxNumber" , 2);
	}
	public final void updateCode(String parentGuid_){
		if (!suppressUpdate) return;
		if (parentGuid_.equals("00000000-0000-0000-0000-000000000000")) return;
		// Takes the next code among the parent's children. When the result is "1", the code
		// becomes the parent's code plus "1", so a parent coded 12 gives 121. If that lookup
		// fails, "1" is kept.
		String newCode = AppDatabase.getNextCode(tableName, codeColumn, " ParentGUID = '" + parentGuid_ + "'");
		try{
			// first child account: the parent's code followed by 1
			if (newCode.equals("1")){
				newCode = AppDatabase.getDataDb().getValueStr(tableName , codeColumn , " GUID = '" + parentGuid_ + "'" , "");
				newCode += "1";
			}
		}catch (Exception e){
			ArbGlobal.addError("Acc170", e);
		}
		codeEdit.setText(newCode);
	}
	/**
	 * Values 0, 1 and 2 each check one radio; any other value leaves all three unchecked.
	 */
	public final void setBalanceType(int balanceType){
		debitCreditRadio.setChecked(balanceType == 0);
		debitRadio.setChecked(balanceType == 1);
		creditRadio.setChecked(balanceType == 2);
	}
	@Override
	public final void loadRecord(String guid) {
		// Stops the parent GUID that the base load sets from overwriting the stored code.
		suppressUpdate = false;
		super.loadRecord(guid);
		suppressUpdate = true;
	}
	@Override
	public final boolean validateInput() {
		// Only the first two spinner types (index 0 and 1) can be saved here.
		if (typeSpinner.getIndex() > 1){
			showMes(R.string.mes_there_features_supported_android_version);
			return false;
		}
		return super.validateInput();
	}
	@Override
	public final boolean beforeSave() throws Exception{
		// The count is taken on the parent account: if it already has entry-bond items, the save
		// is refused with a dialog.
		String accountGuid = parentAccountEdit.getGUID();
		if (AppDatabase.getDataDb().getCount("EntryBondsItems", "AccountGUID = '" + accountGuid + "'") > zeroValue){
			showMesDialog(R.string.mes_main_account_used_restrictions);
			return false;
		}
		return super.beforeSave();
	}
	public final class ReconciliationClickListener implements View.OnClickListener{
		@Override
		public final void onClick(View v){
			try{
				// guid is the current record, so the reconciliation screen opens only for a record
				// that has a non-zero GUID.
				if (!guid.equals("00000000-0000-0000-0000-000000000000")){
					Intent i = new Intent(CardAccounts.this, ReconciliationBalance.class);
					i.putExtra("AccountGUID", guid);
					startActivity(i);
				}
			}catch (Exception e){
				ArbGlobal.addError("Acc643", e);
			}
		}
	}
}
