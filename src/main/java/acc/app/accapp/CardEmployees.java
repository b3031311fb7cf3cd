/*
 * Edit card for rows of the Employees table, built on ParentAccountEdit. startSetting wires the
 * text, date, radio and lookup widgets and three tabs. readExtraFields fills those widgets from a
 * cursor row, and bindExtraParams writes them back in the column order that initExtras declares.
 * refreshView resets every widget to blanks, with male and single checked. validateInput blocks a
 * save until the salary system, part, job and shift lookups each hold a GUID other than the
 * all-zero literal. afterSave starts a sync when a server database is available, and a barcode
 * scan started from the barcode image comes back through onActivityResult into the barcode field.
 */
package acc.app.accapp;

import app.main.ParentAccountEdit;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.HrPartsEdit;
import acc.app.acclib.JobsEdit;
import acc.app.acclib.SalarySystemEdit;
import acc.app.acclib.ShiftsEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SyncHelper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardEmployees extends ParentAccountEdit {
	
	// Edits
	public ArbDBEditText fatherEdit, 
			motherEdit, phoneEdit, mobileEdit, emailEdit,  addressEdit, 
			driverEdit, bloodCodeEdit, expertiseEdit, 
			educationEdit, barcodeEdit;
	public CalendarEdit birthdayEdit, registerDateEdit, startDateEdit, endDateEdit;
	public SalarySystemEdit salarySystemEdit;
	public ArbDBEditText salaryEdit;
	
	// Radios
	public RadioButton maleRadio, femaleRadio,
		singleRadio, marriedRadio, absoluteRadio, widowerRadio;
	
	/**
	 * Each lookup edit is given a table, server, database, user and empty filter in startSetting
	 * before its setup call.
	 */
	public HrPartsEdit hrPartsEdit;
	public JobsEdit jobsEdit;
	public ShiftsEdit shiftsEdit;
	
	@Override
	public final void initLayout() {
		// The layout must be inflated before startSetting, because every findViewById there
		// depends on it.
		setContentView(R.layout.card_employees);
		startSetting();
	}
	
	@Override
	public final void startSetting() {
		// Widget and lookup setup sit in their own try block, so a failure here is logged as
		// Acc002 and the tab setup below still runs.
		try {
			// Define Title	
			TextView title = (TextView) findViewById(R.id.textTitle);
			title.setText(AppDatabase.getString(R.string.card_employees));
			
			// Define Database Table
			tableName = "Employees";
			// The table name and the new, delete and edit flags are set here so they are already
			// in place when super.startSetting runs at the end of this method.
			setCardLayout("card_employees", false, false);
			allowNew = true;
			allowDelete = true;
			allowEdit = true;
			
			// Define Edits
			fatherEdit = (ArbDBEditText) findViewById(R.id.editFather);
			motherEdit = (ArbDBEditText) findViewById(R.id.editMother);
			phoneEdit = (ArbDBEditText) findViewById(R.id.editPhone);
			mobileEdit = (ArbDBEditText) findViewById(R.id.editMobile);
			emailEdit = (ArbDBEditText) findViewById(R.id.editEmail);
			addressEdit = (ArbDBEditText) findViewById(R.id.editAddress);
			driverEdit = (ArbDBEditText) findViewById(R.id.editDriver);
			bloodCodeEdit = (ArbDBEditText) findViewById(R.id.editBloodCode);
			expertiseEdit = (ArbDBEditText) findViewById(R.id.editExpertise);
			educationEdit = (ArbDBEditText) findViewById(R.id.editEducation);
			barcodeEdit = (ArbDBEditText) findViewById(R.id.editBarcode);
			
			birthdayEdit = (CalendarEdit) findViewById(R.id.editBirthday);
			// Each of the four date pickers gets setActivity(this) straight after its lookup.
			birthdayEdit.setActivity(this);
			
			registerDateEdit = (CalendarEdit) findViewById(R.id.editDateRegister);
			registerDateEdit.setActivity(this);
			
			startDateEdit = (CalendarEdit) findViewById(R.id.editDateStart);
			startDateEdit.setActivity(this);
			
			endDateEdit = (CalendarEdit) findViewById(R.id.editDateEnd);
			endDateEdit.setActivity(this);
			
			// Salary System Edit
			salarySystemEdit = (SalarySystemEdit) findViewById(R.id.editSalarySystem);
			salarySystemEdit.labelText = (TextView) findViewById(R.id.textSalarySystem);
			salarySystemEdit.tableName = "SalarySystems";
			salarySystemEdit.dbHost = AppDatabase.getServerName();
			salarySystemEdit.dbName = AppDatabase.getDatabaseName();
			salarySystemEdit.userGuid = DbOptions.getCurrentUserGuid();
			salarySystemEdit.filterValue = "";
			salarySystemEdit.setEditable(false);
			// setup is called only after all the public fields above are assigned. The part, job
			// and shift lookups below repeat the same sequence against HrParts, Jobs and Shifts.
			salarySystemEdit.setup(this, AppDatabase.getDatabase());
			
			// parts
			hrPartsEdit =  (HrPartsEdit) findViewById(R.id.editParts);
			hrPartsEdit.labelText = (TextView) findViewById(R.id.textParts);
			hrPartsEdit.tableName = "HrParts";
			hrPartsEdit.dbHost = AppDatabase.getServerName();
			hrPartsEdit.dbName = AppDatabase.getDatabaseName();
			hrPartsEdit.userGuid = DbOptions.getCurrentUserGuid();
			hrPartsEdit.filterValue = "";
			hrPartsEdit.setEditable(false);
			hrPartsEdit.setup(this, AppDatabase.getDatabase());		
			
			// Job Edit
			jobsEdit = (JobsEdit) findViewById(R.id.editJobs);
			jobsEdit.labelText = (TextView) findViewById(R.id.textJobs);
			jobsEdit.tableName = "Jobs";
			jobsEdit.dbHost = AppDatabase.getServerName();
			jobsEdit.dbName = AppDatabase.getDatabaseName();
			jobsEdit.userGuid = DbOptions.getCurrentUserGuid();
			jobsEdit.filterValue = "";
			jobsEdit.setEditable(false);
			jobsEdit.setup(this, AppDatabase.getDatabase());	
			
			// Shift Edit
			shiftsEdit = (ShiftsEdit) findViewById(R.id.editShifts);
			shiftsEdit.labelText = (TextView) findViewById(R.id.textShifts);
			shiftsEdit.tableName = "Shifts";
			shiftsEdit.dbHost = AppDatabase.getServerName();
			shiftsEdit.dbName = AppDatabase.getDatabaseName();
			shiftsEdit.userGuid = DbOptions.getCurrentUserGuid();
			shiftsEdit.filterValue = "";
			shiftsEdit.setEditable(false);
			shiftsEdit.setup(this, AppDatabase.getDatabase());
			
			// Radios
			maleRadio = (RadioButton) findViewById(R.id.radioMale);
			femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
			salaryEdit = (ArbDBEditText) findViewById(R.id.editSalary);
			
			singleRadio = (RadioButton) findViewById(R.id.radioSingle);
			marriedRadio = (RadioButton) findViewById(R.id.radioMarried);
			absoluteRadio = (RadioButton) findViewById(R.id.radioAbsolute);
			widowerRadio = (RadioButton) findViewById(R.id.radioWidower);
			
			// scan listener
			ImageView scanImageView = (ImageView) findViewById(R.id.imageBarcode);
			// The click listener starts a scan with request code 6, and onActivityResult matches
			// that same code.
			scanImageView.setOnClickListener(new BarcodeScanClickListener());
		} catch (Exception ex) {
			ArbGlobal.addError("Acc002", ex);
		}
		
		// Tab setup has its own try block, so a missing tab view is logged as Acc332 without
		// skipping the base setup below.
		try {		
			String generalPlus = AppDatabase.getString(R.string.general);
			String registerPlus = AppDatabase.getString(R.string.register);
			String educationPlus = AppDatabase.getString(R.string.education);
			
			TabHost tabHost = (TabHost) findViewById(R.id.tab_host);
			// A TabHost found by id must have setup() called before any addTab.
			tabHost.setup();
			
			// Each tab gets a tag, a label string and the id of its content layout; the tabs
			// appear in the order they are added.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec("tabGeneral");
			tabSpec.setIndicator(generalPlus);
			tabSpec.setContent(R.id.tabGeneral);
			tabHost.addTab(tabSpec);

			tabSpec = tabHost.newTabSpec("tabRegister");
			tabSpec.setIndicator(registerPlus);
			tabSpec.setContent(R.id.tabRegister);
			tabHost.addTab(tabSpec);
			
			tabSpec = tabHost.newTabSpec("tabEducation");
			tabSpec.setIndicator(educationPlus);
			tabSpec.setContent(R.id.tabEducation);
			tabHost.addTab(tabSpec);		
		} catch (Exception ex) {
			ArbGlobal.addError("Acc332", ex);
		}
		
		// Base setup runs whether or not either block above failed.
		super.startSetting();
		
		// text view gravity
		gravityTextView(R.id.layoutRegisterFull);
		gravityTextView(R.id.layoutEducationFull);
	}
	
	@Override
	public final String getDefaultGuid() {
		// This returns the static default that onAccountPicked overwrites, so a picked account
		// becomes the default on the next call.
		return SettingsActivity.parentEmployeeDef;
	}
	
	@Override
	public final void onAccountPicked(String GUID) {
		
		// A pick equal to the all-zero literal returns early and leaves both the static default
		// and the stored option unchanged.
		if (GUID.equals("00000000-0000-0000-0000-000000000000")) {
			return;
		}	
		
		// The static field and the stored "parentEmployeeDef" option are updated together, so the
		// choice is kept in memory and in DbOptions.
		SettingsActivity.parentEmployeeDef = GUID;
		DbOptions.setStr("parentEmployeeDef", GUID);
	}

	@Override
	public final boolean validateInput() {
		try {
			// The four lookups are checked in order: salary system, part, job, shift. The first
			// one still equal to the all-zero literal shows its message and stops, so only one
			// message appears per attempt.
			if (salarySystemEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
				AppDatabase.showMessage(R.string.meg_check_salary_system);
				return false;
			} else if (hrPartsEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
				AppDatabase.showMessage(R.string.part);
				return false;
			} else if (jobsEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
				AppDatabase.showMessage(R.string.job);
				return false;
			} else if (shiftsEdit.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
				AppDatabase.showMessage(R.string.work_shift);
				return false;
			}
			// Base validation runs only after all four lookup checks pass.
			return super.validateInput();
		}
		catch (Exception ex) {
			ArbGlobal.addError("Acc854", ex);
			// Any exception here also returns false, which blocks the save.
			return false;
		}
	}
	
	@Override
	public final void refreshView(boolean deleteGUID) {
		
		// The base view is refreshed first, then every employee widget is reset.
		super.refreshView(deleteGUID);
		try {	
			salaryEdit.setText("");
			fatherEdit.setText("");
			motherEdit.setText("");
			phoneEdit.setText("");
			mobileEdit.setText("");
			emailEdit.setText("");
			addressEdit.setText("");
			driverEdit.setText("");
			bloodCodeEdit.setText("");
			expertiseEdit.setText("");
			educationEdit.setText("");
			barcodeEdit.setText("");
			
			birthdayEdit.clearDate();
			registerDateEdit.clearDate();
			startDateEdit.clearDate();
			endDateEdit.clearDate();
			
			// These defaults match the codes that bindExtraParams writes for male and single, both
			// 0.
			maleRadio.setChecked(true);
			femaleRadio.setChecked(false);
			
			singleRadio.setChecked(true);
			marriedRadio.setChecked(false);
			absoluteRadio.setChecked(false);
			widowerRadio.setChecked(false);
		}
		catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}
	
	@Override
	public final void readExtraFields(ArbDbCursor dbReader) {
		// Base fields are read before the employee columns.
		super.readExtraFields(dbReader);
		try {			
			fatherEdit.setText(dbReader.getStr("FatherName"));
			motherEdit.setText(dbReader.getStr("MotherName"));
			phoneEdit.setText(dbReader.getStr("Phone"));
			mobileEdit.setText(dbReader.getStr("Mobile"));
			emailEdit.setText(dbReader.getStr("Email"));
			addressEdit.setText(dbReader.getStr("Address"));
			driverEdit.setText(dbReader.getStr("Driver"));
			bloodCodeEdit.setText(dbReader.getStr("BloodCode"));
			expertiseEdit.setText(dbReader.getStr("Expertise"));
			educationEdit.setText(dbReader.getStr("Education"));
			barcodeEdit.setText(dbReader.getStr("Barcode"));
			salaryEdit.setText(dbReader.getStr("Salary"));
			
			birthdayEdit.setDate(dbReader.getStr("Birthday"));
			registerDateEdit.setDate(dbReader.getStr("DateRegister"));
			startDateEdit.setDate(dbReader.getDateTime("DateStart"));
			endDateEdit.setDate(dbReader.getDateTime("DateEnd"));
			
			// Gender 0 checks male and 1 checks female. Any other value leaves both unchecked, and
			// a later save then binds 1. FamilyStatus works the same way for 0 to 3.
			maleRadio.setChecked(dbReader.getInt("Gender") == 0);		
			femaleRadio.setChecked(dbReader.getInt("Gender") == 1);
			
			singleRadio.setChecked(dbReader.getInt("FamilyStatus") == 0);
			marriedRadio.setChecked(dbReader.getInt("FamilyStatus") == 1);
			absoluteRadio.setChecked(dbReader.getInt("FamilyStatus") == 2);
			widowerRadio.setChecked(dbReader.getInt("FamilyStatus") == 3);
			
			// The lookups take the stored GUIDs directly; validateInput later checks them against
			// the all-zero literal.
			salarySystemEdit.setGUID(dbReader.getGuid("SalarySystemGUID"));
			hrPartsEdit.setGUID(dbReader.getGuid("HrPartGUID"));
			shiftsEdit.setGUID(dbReader.getGuid("ShiftGUID"));
			jobsEdit.setGUID(dbReader.getGuid("JobGUID"));
		}
		catch (Exception ex) {
			ArbGlobal.addError("Acc1051", ex);
		}
	}
	
	@Override
	public final void initExtras() {
		// extra columns with their field type codes
		addExtraColumn("FatherName", 2);
		addExtraColumn("MotherName", 2);
		addExtraColumn("Phone", 2);
		addExtraColumn("Mobile", 2);
		addExtraColumn("Email", 2);
		addExtraColumn("Address", 2);
		addExtraColumn("Birthday", 9);
		addExtraColumn("DateRegister", 9);
		addExtraColumn("DateStart", 9);
		addExtraColumn("DateEnd", 9);
		
		addExtraColumn("Gender", 3);
		addExtraColumn("FamilyStatus", 3);
		
		addExtraColumn("Driver", 2);
		addExtraColumn("BloodCode", 2);
		addExtraColumn("Expertise", 2);
		addExtraColumn("Education", 2);
		addExtraColumn("Barcode", 2);
		
		addExtraColumn("Salary", 5);
		addExtraColumn("SalarySystemGUID", 7);
		addExtraColumn("HrPartGUID", 7);
		addExtraColumn("ShiftGUID", 7);
		addExtraColumn("JobGUID", 7);
		// AccountGUID is registered last and gets the GUID returned by saveAccount(0), the last
		// bind in bindExtraParams.
		addExtraColumn("AccountGUID", 7);
	}
	
	@Override
	public final int bindExtraParams(ArbDbStatement stmt, int index) {
		try {				
			// Binds follow initExtras position for position, 23 values in all. With pre-increment,
			// an incoming index of 5 fills slots 6 to 28 and returns 28. A column added to
			// initExtras needs a bind at the same position here.
			stmt.bindStr(++index, fatherEdit.getStr());			
			stmt.bindStr(++index, motherEdit.getStr());
			stmt.bindStr(++index, phoneEdit.getStr());
			stmt.bindStr(++index, mobileEdit.getStr());
			stmt.bindStr(++index, emailEdit.getStr());
			stmt.bindStr(++index, addressEdit.getStr());
			
			stmt.bindDate(++index, birthdayEdit.getDate());
			stmt.bindDate(++index, registerDateEdit.getDate());
			stmt.bindDate(++index, startDateEdit.getDate());
			stmt.bindDate(++index, endDateEdit.getDate());
			
			// Male binds 0; anything else, including neither radio checked, binds 1.
			if (maleRadio.isChecked()) {
				stmt.bindInt(++index, 0);
			} else {
				stmt.bindInt(++index, 1);
			}
			
			// Single binds 0, married 1 and absolute 2. If none of the four radios is checked the
			// else branch still binds 3.
			if (singleRadio.isChecked()) {
				stmt.bindInt(++index, 0);
			} else if (marriedRadio.isChecked()) {
				stmt.bindInt(++index, 1);
			} else if (absoluteRadio.isChecked()) {
				stmt.bindInt(++index, 2);
			} else {
				stmt.bindInt(++index, 3);
			}
			
			stmt.bindStr(++index, driverEdit.getStr());
			stmt.bindStr(++index, this.bloodCodeEdit.getStr());
			stmt.bindStr(++index, expertiseEdit.getStr());
			stmt.bindStr(++index, educationEdit.getStr());
			stmt.bindStr(++index, barcodeEdit.getStr());
			
			stmt.bindDouble(++index, salaryEdit.getDouble());
			stmt.bindGuid(++index, salarySystemEdit.getGUID());
			stmt.bindGuid(++index, hrPartsEdit.getGUID());
			stmt.bindGuid(++index, shiftsEdit.getGUID());
			stmt.bindGuid(++index, jobsEdit.getGUID());
			// saveAccount(0) runs while the statement is being bound, and its returned GUID fills
			// the AccountGUID slot.
			stmt.bindGuid(++index, saveAccount(0));
		} catch (Exception ex) {
			ArbGlobal.addError("Acc577", ex);
		}
		// If a bind throws, the error is logged as Acc577 and the index reached so far is
		// returned.
		return index;
	}
	
	@Override
	public final void afterSave() {
		try {
			// The sync dialog gets this table name, "Accounts" and the current filter, and starts
			// only when a server database is available.
			if (DbOptions.isServerDbAvailable()) {
				SyncHelper.startSyncDialog(this, tableName, "Accounts", filter);
			}
	 	} catch (Exception ex) {
			ArbGlobal.addError("Acc179", ex);
		}
	}



	public final class BarcodeScanClickListener implements View.OnClickListener
    {

		@Override
		public final void onClick(View v) {
			// Request code 6 must match the check in onActivityResult.
			AppDatabase.startBarcodeScan(CardEmployees.this, 6);
		}
    	
    }
	
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class sees every result before this method filters for the barcode request.
        super.onActivityResult(requestCode, resultCode, intent);
        
        // Results with any other request code are handled only by the base class.
        if (requestCode == 6) {
            try {
            	if (resultCode == Activity.RESULT_OK) {
            		// The scanned text is read from the "SCAN_RESULT" extra and trimmed before it
            		// fills the barcode field.
            		String contents = intent.getStringExtra("SCAN_RESULT");
            		contents = contents.trim();
            		barcodeEdit.setText(contents.trim());
            	}
            	else if (resultCode == Activity.RESULT_CANCELED) {
            		AppDatabase.showMessage(R.string.cancel_barcode);
            	}
            } catch (Exception ex) {
            	ArbGlobal.addError("Acc347", ex);
            }
        }
    }
	
}
