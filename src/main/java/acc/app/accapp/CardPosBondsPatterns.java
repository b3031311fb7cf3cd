/*
 * Edits one row of the PosBondsPatterns table on a card screen built on CardGeneralEditActivity.
 * initLayout loads the layout and runs startSetting, which wires the account pickers, the
 * bond-type spinner, the merge-pattern picker, the print-info box and the option checkboxes before
 * the base setup runs. initExtras registers sixteen extra columns. readExtraFields copies a cursor
 * row into those widgets by column name, and bindExtraParams writes them back into a statement in
 * registration order. validateInput checks the pattern and VAT-account rules before the base
 * check, and refreshView empties the print-info box after the base refresh.
 */
package acc.app.accapp;

import app.main.AppSettings;

import acc.app.acclib.AccountsEdit;
import acc.app.acclib.BondPosTypeSpinner;
import acc.app.acclib.BondsPatternsEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ItemSearchActivity;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardPosBondsPatterns extends CardGeneralEditActivity
	{
	/**
	 * Option flags, each loaded from and saved to its own boolean column; deleteFinalCheck is
	 * disabled when the business module is off.
	 */
	public CheckBox fieldAccountCheck,fieldDebitCheck,fieldCreditCheck,fieldVatValueCheck,fieldVatRateCheck,fieldNotesCheck,calVatCheck,showNumberRegisterCheck,readOnlyVatCheck,deleteFinalCheck;
	/**
	 * Pickers whose GUIDs fill DefAccGUID, DefAccFaceGUID and DefVatAccGUID; the face picker is
	 * set up with initFace, while the other two use init.
	 */
	public AccountsEdit defaultAccountEdit,defaultFaceEdit,defaultVatAccountEdit;
	public ArbDBEditText printInfoEdit;
	public BondPosTypeSpinner bondTypeSpinner;
	/**
	 * Picks a row from BondsPatterns limited to IsView = 1; its GUID is stored as
	 * MergePatternsGUID, and validateInput rejects the card while it is empty.
	 */
	public BondsPatternsEdit bondsPatternsEdit;
	/**
	 * Binds the sixteen extra values starting at index+1, because each call pre-increments, and
	 * returns the last position used so the caller can continue from there. For example, with
	 * index 5, DefAccGUID goes to 6, PrintInfo to 10 and Type to 21. The order must match
	 * initExtras. An exception is logged as Acc174 and the index reached so far is returned.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement query,int index)
		{
		try
			{
			// The spinner position is read first but bound last, matching Type as the last
			// registered column.
			int value=bondTypeSpinner.getIndex();
			query.bindGuid(++index, defaultAccountEdit.getGUID());
			query.bindGuid(++index, defaultFaceEdit.getGUID());
			query.bindGuid(++index, defaultVatAccountEdit.getGUID());
			query.bindGuid(++index, bondsPatternsEdit.getGUID());
			query.bindStr(++index, printInfoEdit.getStr());
			query.bindBool(++index, fieldAccountCheck.isChecked());
			query.bindBool(++index, fieldDebitCheck.isChecked());
			query.bindBool(++index, fieldCreditCheck.isChecked());
			query.bindBool(++index, fieldVatValueCheck.isChecked());
			query.bindBool(++index, fieldVatRateCheck.isChecked());
			query.bindBool(++index, fieldNotesCheck.isChecked());
			query.bindBool(++index, calVatCheck.isChecked());
			query.bindBool(++index, showNumberRegisterCheck.isChecked());
			query.bindBool(++index, readOnlyVatCheck.isChecked());
			query.bindBool(++index, deleteFinalCheck.isChecked());
			query.bindInt(++index, value);
			}
		catch (Exception ex) {ArbGlobal.addError("Acc174", ex);}
		return index;
		}
	/**
	 * Passes true to the base refresh whatever selectAll is, then empties the print-info box; a
	 * failure there is logged as Acc172.
	 */
	@Override
	public final void refreshView(boolean selectAll)
		{
		super.refreshView(true);
		try
			{
			printInfoEdit.clear();
			}
		catch (Exception ex) {ArbGlobal.addError("Acc172", ex);}
		}
	/**
	 * Each column is read by name, so the order here does not matter, but every name must match
	 * one registered in initExtras. The stored Type integer is applied directly as the spinner
	 * selection.
	 */
	@Override
	public final void readExtraFields(ArbDbCursor data)
		{
		try
			{
			defaultAccountEdit.setGUID(data.getGuid("DefAccGUID"));
			defaultFaceEdit.setGUID(data.getGuid("DefAccFaceGUID"));
			defaultVatAccountEdit.setGUID(data.getGuid("DefVatAccGUID"));
			bondsPatternsEdit.setGUID(data.getGuid("MergePatternsGUID"));
			printInfoEdit.setStr(data.getStr("PrintInfo"));
			fieldAccountCheck.setChecked(data.getBool("IsFieldAccount"));
			fieldDebitCheck.setChecked(data.getBool("IsFieldDebit"));
			fieldCreditCheck.setChecked(data.getBool("IsFieldCredit"));
			fieldVatValueCheck.setChecked(data.getBool("IsFieldVATValue"));
			fieldVatRateCheck.setChecked(data.getBool("IsFieldVATRate"));
			fieldNotesCheck.setChecked(data.getBool("IsFieldNotes"));
			calVatCheck.setChecked(data.getBool("IsCalVAT"));
			showNumberRegisterCheck.setChecked(data.getBool("IsShowNumberRegester"));
			readOnlyVatCheck.setChecked(data.getBool("IsReadOnlyVAT"));
			deleteFinalCheck.setChecked(data.getBool("IsDeleteFinal"));
			int i =data.getInt("Type");
			bondTypeSpinner.setSelection(i);
			}
		catch (Exception ex) {ArbGlobal.addError("Acc171", ex);}
		}
	/**
	 * The layout must be set before startSetting, because every findViewById there looks up views
	 * in it.
	 */
	@Override
	public final void initLayout()
		{
		setContentView(R.layout.card_bondspospatterns);
		startSetting();
		}
	/**
	 * This registration order is the parameter order that bindExtraParams follows. Columns with
	 * the same type code here get the same bind call there: 7 with bindGuid, 2 with bindStr, 6
	 * with bindBool and 3 with bindInt.
	 */
	@Override
	public final void initExtras()
		{
		addExtraColumn("DefAccGUID", 7);
		addExtraColumn("DefAccFaceGUID", 7);
		addExtraColumn("DefVatAccGUID", 7);
		addExtraColumn("MergePatternsGUID", 7);
		addExtraColumn("PrintInfo", 2);
		addExtraColumn("IsFieldAccount", 6);
		addExtraColumn("IsFieldDebit", 6);
		addExtraColumn("IsFieldCredit", 6);
		addExtraColumn("IsFieldVATValue", 6);
		addExtraColumn("IsFieldVATRate", 6);
		addExtraColumn("IsFieldNotes", 6);
		addExtraColumn("IsCalVAT", 6);
		addExtraColumn("IsShowNumberRegester", 6);
		addExtraColumn("IsReadOnlyVAT", 6);
		addExtraColumn("IsDeleteFinal", 6);
		addExtraColumn("Type", 3);
		}
	/**
	 * Fields, tableName, the search item and hasExtraFields are all set before super.startSetting
	 * runs. If an exception occurs, the remaining wiring stops, the error is logged as Acc614 and
	 * the base setup still runs.
	 */
	@Override
	public final void startSetting()
		{
		try
			{
			TextView textTitle = (TextView) findViewById(R.id.textTitle);
			textTitle.setText(AppDatabase.getLang(R.string.bonds_patterns));
			tableName = "PosBondsPatterns";
			// One search slot, pointing at the BondsPatternsGUID column of PosBonds.
			searchItems = new ItemSearchActivity.SearchItem[1];
			setSearchItem(0,"PosBonds","BondsPatternsGUID");
			findViewById(R.id.layoutDefFace).setVisibility(View.VISIBLE);
			setCardKey("bills_patterns", false, false);
			hasOrder = true;
			defaultAccountEdit = (AccountsEdit) findViewById(R.id.editDefAcc);
			defaultAccountEdit.labelView = (TextView) findViewById(R.id.textDefAcc);
			defaultAccountEdit.init(this);
			defaultFaceEdit = (AccountsEdit) findViewById(R.id.editDefFace);
			defaultFaceEdit.labelView = (TextView) findViewById(R.id.textDefFace);
			defaultFaceEdit.initFace(this);
			bondTypeSpinner = (BondPosTypeSpinner) findViewById(R.id.spinnerBondType);
			// This has its own try so that a failed spinner init (Acc229) does not stop the
			// remaining widgets from being wired.
			try
				{
				bondTypeSpinner.init(this, null, AppSettings.posBondTypes);
				}
			catch (Exception ex) {ArbGlobal.addError("Acc229", ex);}
			defaultVatAccountEdit = (AccountsEdit) findViewById(R.id.editDefVatAcc);
			defaultVatAccountEdit.labelView = (TextView) findViewById(R.id.textDefVatAcc);
			defaultVatAccountEdit.init(this);
			bondsPatternsEdit = (BondsPatternsEdit) findViewById(R.id.editBondsPatterns);
			bondsPatternsEdit.tableName = "BondsPatterns";
			bondsPatternsEdit.codeField = AppDatabase.getCodeField();
			bondsPatternsEdit.nameField = AppDatabase.getNameField();
			bondsPatternsEdit.showAll = false;
			bondsPatternsEdit.whereClause = "(IsView = 1)";
			bondsPatternsEdit.setSearchable(true);
			bondsPatternsEdit.attach(this, AppDatabase.getDatabase());
			printInfoEdit = (ArbDBEditText) findViewById(R.id.editPrintInfo);
			fieldAccountCheck = (CheckBox) findViewById(R.id.checkFieldAccount);
			fieldDebitCheck = (CheckBox) findViewById(R.id.checkFieldDebit);
			fieldCreditCheck = (CheckBox) findViewById(R.id.checkFieldCredit);
			fieldVatValueCheck = (CheckBox) findViewById(R.id.checkFieldVATValue);
			fieldVatRateCheck = (CheckBox) findViewById(R.id.checkFieldVATRate);
			fieldNotesCheck = (CheckBox) findViewById(R.id.checkFieldNotes);
			calVatCheck = (CheckBox) findViewById(R.id.checkCalVAT);
			readOnlyVatCheck = (CheckBox) findViewById(R.id.checkReadOnlyVAT);
			deleteFinalCheck = (CheckBox) findViewById(R.id.checkDeleteFinal);
			showNumberRegisterCheck = (CheckBox) findViewById(R.id.checkShowNumberRegester);
			hasExtraFields=true;
			// Hides sections of the layout that this card does not use.
			findViewById(R.id.layoutCostCenter).setVisibility(View.GONE);
			findViewById(R.id.layoutCostAccBoth).setVisibility(View.GONE);
			findViewById(R.id.layoutFieldCurrency).setVisibility(View.GONE);
			findViewById(R.id.layoutFieldTie).setVisibility(View.GONE);
			findViewById(R.id.layoutFieldEquivalent).setVisibility(View.GONE);
			findViewById(R.id.layoutColor).setVisibility(View.GONE);
			findViewById(R.id.layoutEntryEachItem).setVisibility(View.GONE);
			findViewById(R.id.layoutMandatoryNumberRegester).setVisibility(View.GONE);
			// Without the business module the delete-final option stays visible but cannot be
			// toggled.
			if(!DbOptions.isBusinessModuleEnabled())
				{
				deleteFinalCheck.setEnabled(false);
				}
			}
		catch (Exception ex) {ArbGlobal.addError("Acc614", ex);}
	
		super.startSetting();
		
		// Header centering runs after the base setup in its own try, with failures logged as
		// Acc591.
		try
			{
			TextView textTableFields = (TextView) findViewById(R.id.textTableFields);
			textTableFields.setGravity(Gravity.CENTER);
			
			TextView textBondProperties = (TextView) findViewById(R.id.textBondProperties);
			textBondProperties.setGravity(Gravity.CENTER);
			
			TextView textValidityOptions = (TextView) findViewById(R.id.textValidityOptions);
			textValidityOptions.setGravity(Gravity.CENTER);
			}
		catch (Exception ex) {ArbGlobal.addError("Acc591", ex);}
		}
	/**
	 * Fails with a message when no merge pattern is chosen. It also fails when VAT calculation,
	 * the VAT rate field or the VAT value field is on and no VAT account is set; otherwise it
	 * defers to the base check. An exception is logged and counts as a failure.
	 */
	@Override
	public final boolean validateInput()
		{
		try
			{
			if (bondsPatternsEdit.isEmpty())
				{
				showMes(R.string.meg_check_bond);
				return false;
				}
			// Debit and credit fields cannot both be shown
			if (fieldDebitCheck.isChecked() && fieldCreditCheck.isChecked())
				{
				// The input is not rejected here: credit is cleared silently and validation
				// continues, so a card with both boxes ticked goes on with debit only.
				fieldCreditCheck.setChecked(false);
				}
			
			if (calVatCheck.isChecked() || fieldVatRateCheck.isChecked() || fieldVatValueCheck.isChecked())
				{
				if (defaultVatAccountEdit.isEmpty())
					{
					showMes(R.string.meg_please_sure_tax_account);
					return false;
					}
				}
			
			return super.validateInput();
			}
		catch (Exception ex) {ArbGlobal.addError("Acc1113", ex);return false;}
		}
	}
