/*
 * Edits a Reviews row on the shared card activity, adding malady, treatment, drug, price, date and
 * patient fields. initLayout inflates the layout and calls startSetting, which finds and wires
 * these widgets. readExtraFields fills the widgets from a cursor, refreshView empties them, and
 * bindExtraParams binds them in the column order initExtras declares. validateInput copies the
 * code into the name fields and rejects the all-zero patient GUID before the base checks run.
 */
package acc.app.accapp;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.PatientsEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

public class CardReviews extends CardGeneralEditActivity
{
	public ArbDBEditText maladyEdit;
	
	public ArbDBEditText treatmentEdit;
	
	public ArbDBEditText drugEdit;
	
	public ArbDBEditText priceEdit;
	
	public CalendarEdit dateEdit;
	
	public PatientsEdit patientEdit;
	
	/**
	 * The pre-increment binds each value one position past the last, so an incoming index of 4
	 * fills positions 5 to 10 and returns 10 for the caller to continue from. Price is bound as
	 * text, not as a number.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement stat, int index) {
		try {
			stat.bindStr(++index, maladyEdit.getStr());
			stat.bindStr(++index, treatmentEdit.getStr());
			stat.bindStr(++index, drugEdit.getStr());
			stat.bindStr(++index, priceEdit.getStr());
			stat.bindDate(++index, dateEdit.getDate());
			stat.bindGuid(++index, patientEdit.getGUID());
		} catch (Exception ex) {
			ArbGlobal.addError("Acc583", ex);
		}
		return index;
	}
	
	/**
	 * The base refresh runs with true whatever updateNow holds, then every extra field is blanked
	 * and the date is reset.
	 */
	@Override
	public final void refreshView(boolean updateNow) {
		super.refreshView(true);
		try {
			maladyEdit.setText("");
			treatmentEdit.setText("");
			drugEdit.setText("");
			priceEdit.setText("");
			patientEdit.setText("");
			dateEdit.resetDate();
			
		} catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}
	
	/**
	 * Columns are found by the same names initExtras declares; if one read fails, the error is
	 * logged and the fields after it keep their old values.
	 */
	@Override
	public final void readExtraFields(ArbDbCursor cur) {
		try {
			maladyEdit.setText(cur.getStr(cur.getColumnIndex("Malady")));
			treatmentEdit.setText(cur.getStr(cur.getColumnIndex("Treatment")));
			drugEdit.setText(cur.getStr(cur.getColumnIndex("Drug")));
			priceEdit.setText(cur.getStr(cur.getColumnIndex("Price")));
			dateEdit.setDate(cur.getDate(cur.getColumnIndex("Date")));
			patientEdit.setGUID(cur.getGuid(cur.getColumnIndex("PatientGUID")));
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1057", ex);
		}
	}
	
	/**
	 * setContentView must come before startSetting, because the findViewById calls there need the
	 * inflated layout.
	 */
	@Override
	public final void initLayout() {
		setContentView(com.taldavik.menu.R.layout.card_reviews);
		startSetting();
	}
	
	@Override
	public final void initExtras() {
		
		addExtraColumn("Malady", 3);
		addExtraColumn("Treatment", 3);
		addExtraColumn("Drug", 2);
		addExtraColumn("Price", 3);
		addExtraColumn("Date", 6);
		addExtraColumn("PatientGUID", 6);
	}
	
	@Override
	public final boolean validateInput() {
		try {
			// hideName is set in startSetting, so name and Latin name are filled from the code
			// here before super.validateInput runs.
			nameEdit.setText(codeEdit.getStr());
			latinNameEdit.setText(codeEdit.getStr());
			
			if (patientEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")){
				AppDatabase.showMessage(com.taldavik.menu.R.string.meg_check_patient);
				return false;
			}
			
			return super.validateInput();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc583", ex);
		}
		return false;
	}
	
	@Override
	public final void startSetting() {
		try{
			((TextView) findViewById(com.taldavik.menu.R.id.textTitle)).setText(getLang(com.taldavik.menu.R.string.reviews));
			tableName = "Reviews";
			initCard("reviews", false, false);
			
			hideName = true;
			showLatinName = false;
			
			maladyEdit = (ArbDBEditText)findViewById(com.taldavik.menu.R.id.editMalady);
			treatmentEdit = (ArbDBEditText)findViewById(com.taldavik.menu.R.id.editTreatment);
			drugEdit = (ArbDBEditText)findViewById(com.taldavik.menu.R.id.editDrug);
			priceEdit = (ArbDBEditText)findViewById(com.taldavik.menu.R.id.editPrice);
			dateEdit = (CalendarEdit)findViewById(com.taldavik.menu.R.id.editDate);
			dateEdit.initCalendar(this);
			patientEdit = (PatientsEdit)findViewById(com.taldavik.menu.R.id.editPatients);
			patientEdit.setActivity(this);
		}
		catch(Exception ex){
			ArbGlobal.addError("Acc015", ex);
		}
		super.startSetting();
	}
	
}
