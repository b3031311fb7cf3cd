/*
 * Card for the Tables table, adding a waiter (HostGUID), a showroom (ShowroomGUID), a person count
 * and an IsMaterialOpen flag to the shared card fields. startSetting looks up the two pickers, the
 * count field and the check box, and gives each picker its label view and this activity.
 * readExtraFields, refreshView and bindExtraParams then move the four values between cursor,
 * widgets and statement in the column order initExtras declares.
 */
package acc.app.accapp;

import acc.app.acclib.ShowroomsEdit;
import acc.app.acclib.WaitersEdit;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;

import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

public class CardTables extends CardGeneralEditActivity {


	public WaitersEdit hostsEdit;

	public ShowroomsEdit showroomsEdit;

	public ArbDBEditText personsEdit;

	public CheckBox materialOpenCheck;

	/**
	 * Binds four values at index + 1 through index + 4 and returns the last; for example, 7 in
	 * fills 8 to 11 and returns 11. Persons goes through getInt and IsMaterialOpen is bound as a
	 * boolean.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement stat, int index) {
		try {
			stat.bindGuid(++index, hostsEdit.getGUID());
			stat.bindGuid(++index, showroomsEdit.getGUID());
			stat.bindInt(++index, personsEdit.getInt());
			stat.bindBool(++index, materialOpenCheck.isChecked());
		} catch (Exception ex) {
			ArbGlobal.addError("Acc585", ex);
		}
		return index;
	}

	/**
	 * The base refresh runs with true whatever updateNow holds, then both pickers are cleared, the
	 * count is emptied and the flag is unchecked.
	 */
	@Override
	public final void refreshView(boolean updateNow) {
		super.refreshView(true);
		try {
			hostsEdit.clear();
			showroomsEdit.clear();
			personsEdit.setText("");
			materialOpenCheck.setChecked(false);

		} catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}

	@Override
	public final void readExtraFields(ArbDbCursor cur) {
		try {
			hostsEdit.setGUID(cur.getGuid("HostGUID"));
			showroomsEdit.setGUID(cur.getGuid("ShowroomGUID"));
			personsEdit.setInt(cur.getInt("Persons"));
			materialOpenCheck.setChecked(cur.getBool("IsMaterialOpen"));
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1060", ex);
		}
	}

	@Override
	public final void initLayout() {
		setContentView(com.taldavik.menu.R.layout.card_tables);
		startSetting();
	}

	@Override
	public final void initExtras() {
		addExtraColumn("HostGUID", 7);
		addExtraColumn("ShowroomGUID", 7);
		addExtraColumn("Persons", 2);
		addExtraColumn("IsMaterialOpen", 6);
	}

	@Override
	public final void startSetting() {
		try {
			((TextView) findViewById(com.taldavik.menu.R.id.textTitle)).setText(getLang(com.taldavik.menu.R.string.card_tables));
			tableName = "Tables";
			initCard("card_tables", false, false);
			hasOrder = true;
			searchItems = new HostActivity.SearchItem[1];
			setSearchItem(0, "Pos");
			hostsEdit = (WaitersEdit)findViewById(com.taldavik.menu.R.id.editHosts);
			// Each picker gets its labelView before setActivity is called on it.
			hostsEdit.labelView = (TextView)findViewById(com.taldavik.menu.R.id.textHosts);
			hostsEdit.setActivity(this);
			showroomsEdit = (ShowroomsEdit)findViewById(com.taldavik.menu.R.id.editShowrooms);
			showroomsEdit.labelView = (TextView)findViewById(com.taldavik.menu.R.id.textShowrooms);
			showroomsEdit.setActivity(this);
			personsEdit = (ArbDBEditText) findViewById(com.taldavik.menu.R.id.editPersons);
			materialOpenCheck = (CheckBox)findViewById(com.taldavik.menu.R.id.checkIsMaterialOpen);
			checkSearchItems = true;
		}
		catch(Exception ex){
			ArbGlobal.addError("Acc189", ex);
		}
		super.startSetting();
	}
}
