/*
 * Card for the Stores table, where each store may point to a parent store through the ParentGUID
 * column, chosen with a StoresEdit picker. startSetting wires the picker and registers Bills and
 * BillsPatterns as search items. The parent GUID goes from cursor to picker in readExtraFields and
 * from picker to statement in bindExtraParams. validateInput rejects a store set as its own
 * parent.
 */
package acc.app.accapp;

import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

public class CardStores extends CardGeneralEditActivity {


	public StoresEdit storesEdit;

	/**
	 * Binds the parent GUID at index + 1 and returns that index; readExtraFields reads the same
	 * value back from ParentGUID.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement stat, int index) {
		try {
			stat.bindGuid(++index, storesEdit.getGUID());
		} catch (Exception ex) {
			ArbGlobal.addError("Acc584", ex);
		}
		return index;
	}

	@Override
	public final void refreshView(boolean updateNow) {
		super.refreshView(true);
		try {
			storesEdit.clear();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}


	@Override
	public final void readExtraFields(ArbDbCursor cur) {
		try {
			storesEdit.setGUID(cur.getGuid("ParentGUID"));
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1059", ex);
		}
	}

	@Override
	public final void initLayout() {
		setContentView(com.taldavik.menu.R.layout.card_stores);
		startSetting();
	}

	@Override
	public final void initExtras() {
		addExtraColumn("ParentGUID", 7);
	}

	/**
	 * Refuses to save a store whose parent GUID equals its own. The check is skipped while
	 * guid is all zeros.
	 */
	@Override
	public final boolean validateInput() {
		try {
			if (!guid.equals("00000000-0000-0000-0000-000000000000") && storesEdit.getGUID().equals(guid)) {
				AppDatabase.showMessage(com.taldavik.menu.R.string.meg_please_check_main_record);
				return false;
			}
			return super.validateInput();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc853", ex);
		}
		return false;
	}


	@Override
	public final void startSetting() {
		try {
			cardTitle = AppDatabase.getString(com.taldavik.menu.R.string.card_stores);
			tableName = "Stores";
			// Two slots hold two entries: Bills given by table name only, and BillsPatterns with
			// its column DefStoreGUID named explicitly. An index past 1 would overflow the array.
			searchItems = new HostActivity.SearchItem[2];
			setSearchItem(0, "Bills");
			setSearchItemField(1, "BillsPatterns", "DefStoreGUID");
			initCard("card_stores", false, false);
			hasOrder = true;
			storesEdit = (StoresEdit)findViewById(com.taldavik.menu.R.id.editStores);
			storesEdit.setActivity(this);
			checkSearchItems = true;
		}
		catch(Exception ex){
			ArbGlobal.addError("Acc189", ex);
		}
		super.startSetting();
	}
}
