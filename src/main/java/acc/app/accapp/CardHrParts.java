/*
 * Card for the HrParts table with new, delete and edit all switched off before the base layout
 * runs. startSetting sets the title, table name and card layout, then hands over to the base
 * setup.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardHrParts extends CardGeneralEditActivity {
	
	@Override
	public final void initLayout() {
		allowNew = false;
		allowDelete= false;
		allowEdit = false;
		super.initLayout();
	}
	
	@Override
	public final void startSetting() {
		TextView title = null;
		try {
			// Define Title	
			title = (TextView) findViewById(R.id.textTitle);			
			title.setText(AppDatabase.getString(R.string.employees_departments));
			
			// Define Database Table
			tableName = "HrParts";
			setCardLayout("card_parts_hr", false, false);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc011", ex);
		}
		super.startSetting();
	}
}
