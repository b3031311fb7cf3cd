/*
 * Edits a row of the Patients table, adding phone, mobile, address, birthday, gender and blood
 * code to the base columns. initLayout inflates the layout and calls startSetting, which looks up
 * the widgets and sets up the birthday calendar; the other overrides read and write those fields.
 * Gender is held in two radio buttons and stored as an integer. Each step logs its errors by code
 * instead of throwing them.
 */
package acc.app.accapp;

import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.RadioButton;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardPatients extends CardGeneralEditActivity {

	public ArbDBEditText phone;
	public ArbDBEditText mobile;
	public ArbDBEditText address;
	public ArbDBEditText bloodCode;
	public CalendarEdit birthday;
	public RadioButton male;
	public RadioButton female;
	
	@Override
	public final int bindExtraParams(ArbDbStatement stmt, int p) {
		try {
		    stmt.bindStr(++p, phone.getStr());
		    stmt.bindStr(++p, mobile.getStr());
		    stmt.bindStr(++p, address.getStr());
		    stmt.bindStr(++p, birthday.getDate());
		    // Any state other than male being checked is stored as 1, including both buttons
		    // unchecked.
		    if(male.isChecked())
		    	stmt.bindInt(++p, 0);
		    else
		    	stmt.bindInt(++p, 1);
		    stmt.bindStr(++p, bloodCode.getStr());
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc581",e);
	    }
		return p;
	}

	@Override
	public final void refreshView(boolean b) {
		super.refreshView(true);
	    try {
	    	
	    	phone.setText("");
	    	mobile.setText("");
	    	address.setText("");
	    	bloodCode.setText("");

	    	// A blank form defaults to male, with the birthday reset.
	    	birthday.resetDate();
	    	male.setChecked(true);
	    	female.setChecked(false);

	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc183",e);
	    }
	}

	@Override
	public final void readExtraFields(ArbDbCursor cursor) {
	    try {
	    	phone.setText(cursor.getStr("Phone"));
	    	mobile.setText(cursor.getStr("Mobile"));
	    	address.setText(cursor.getStr("Address"));
	    	bloodCode.setText(cursor.getStr("BloodCode"));
	    	birthday.setDate(cursor.getStr("Birthday"));
	    	
	    	// Each button is set from its own comparison, so a stored value other than 0 or 1
	    	// leaves both unchecked, and saving that form then writes 1.
	    	male.setChecked(cursor.getInt("Gender")==0);
	    	female.setChecked(cursor.getInt("Gender")==1);

	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc1047",e);
	    }
	}

	@Override
	public final void initLayout() {
		setContentView(R.layout.card_patients);
		startSetting();
	}

	@Override
	public final void initExtras() {
		addExtraColumn("Phone",2);
		addExtraColumn("Mobile",2);
		addExtraColumn("Address",2);

		// Birthday moves as a string through getDate and setDate, matching the bindStr call.
		addExtraColumn("Birthday",2);
		addExtraColumn("Gender",2);
		addExtraColumn("BloodCode",2);
	}
	
	@Override
	public final void startSetting() {
	    try {
		    ((TextView) findViewById(R.id.textTitle)).setText(AppGlobals.getLang(R.string.card_patients));
		    tableName = "Patients";
		    setLayout("card_patients", false, false);

		    hasGuid = true;
		    hasColor = true;
		    latinFromName = true;
		    hasOrder = true;

		    phone = (ArbDBEditText) findViewById(R.id.editPhone);
		    mobile = (ArbDBEditText) findViewById(R.id.editMobile);
		    address = (ArbDBEditText) findViewById(R.id.editAddress);
		    bloodCode = (ArbDBEditText) findViewById(R.id.editBloodCode);
		    birthday = (CalendarEdit) findViewById(R.id.editBirthday);
		    birthday.setupCalendar(this);
		    male = (RadioButton) findViewById(R.id.radioMale);
		    female = (RadioButton) findViewById(R.id.radioFemale);
		    
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc010",e);
	    }
		// Runs even if a lookup above threw, in which case some widget fields may still be null.
		super.startSetting();	
	}

} // class
