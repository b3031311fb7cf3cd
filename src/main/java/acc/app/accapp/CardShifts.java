/*
 * Card for the Shifts table with no extra columns or layout of its own: it only sets display
 * flags, the title and the table name on the shared card activity.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

public class CardShifts extends CardGeneralEditActivity {

	/**
	 * The flags are set before super.initLayout so they are already in place when the base code
	 * runs.
	 */
	@Override
	public final void initLayout(){
		hideName = false;
		showLatinName = false;
		hasOrder = false;
		super.initLayout();
	}

	@Override
	public final void startSetting() {
		try{
			((TextView)findViewById(com.taldavik.menu.R.id.textTitle)).setText(AppDatabase.getString(com.taldavik.menu.R.string.work_shift_card));
			tableName = "Shifts";
			initCard("card_work_shift", false , false);
		}catch (Exception ex) {
			ArbGlobal.addError("Acc011",ex);
		}
		super.startSetting();
	}

}
