/*
 * Card for the Jobs table with new, delete and edit all switched off before the base layout runs.
 * startSetting sets the title, table name and card layout, then hands over to the base setup.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardJobs extends CardGeneralEditActivity {
	
	@Override
	public final void initLayout() {
		allowNew = false;
		allowDelete = false;
		allowEdit = false;
		super.initLayout();
	}
	
	@Override
	public final void startSetting() {
		try {
			// Define Title	
			final TextView title = (TextView) findViewById(R.id.textTitle);
			title.setText(AppDatabase.getString(R.string.jobs_card));
			
			// Define Database Table
			tableName = "Jobs";
			setCardLayout("card_jobs", false, false);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc011", ex);
		}
		super.startSetting();
	}
}
