/*
 * Card for the Showrooms table, whose one extra field, ParentGUID, links a showroom to another
 * showroom through a ShowroomsEdit picker. startSetting wires the picker and registers Tables as a
 * search item. readExtraFields, refreshView and bindExtraParams move the parent GUID between
 * cursor, picker and statement. validateInput stops a showroom from being its own parent.
 */
package acc.app.accapp;

import acc.app.acclib.ShowroomsEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.HostActivity;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

public class CardShowrooms extends CardGeneralEditActivity
{
	public ShowroomsEdit parentEdit;
	
	/**
	 * Binds only the parent GUID, at index + 1, and returns that new index.
	 */
	@Override
	public final int bindExtraParams(ArbDbStatement stat, int index) {
		try {
			stat.bindGuid(++index, parentEdit.getGUID());
		} catch (Exception ex) {
			ArbGlobal.addError("Acc584", ex);
		}
		return index;
	}
	
	@Override
	public final void refreshView(boolean updateNow) {
		super.refreshView(true);
		try {
			parentEdit.clear();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}
	
	@Override
	public final void readExtraFields(ArbDbCursor cur) {
		try {
			parentEdit.setGUID(cur.getGuid("ParentGUID"));
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1058", ex);
		}
	}
	
	/**
	 * The layout must be set before startSetting runs so that findViewById can find editParent.
	 */
	@Override
	public final void initLayout() {
		setContentView(com.taldavik.menu.R.layout.card_showrooms);
		startSetting();
	}
	
	@Override
	public final void initExtras() {
		try {
			addExtraColumn("ParentGUID", 7);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc540", ex);
		}
	}
	
	/**
	 * Rejects a showroom whose parent GUID equals its own guid. The check is skipped while
	 * guid is all zeros. Returns false on any exception.
	 */
	@Override
	public final boolean validateInput() {
		try {
			if (!guid.equals("00000000-0000-0000-0000-000000000000") && 
				parentEdit.getGUID().equals(guid)) {
				
				AppDatabase.showMessage(com.taldavik.menu.R.string.meg_please_check_main_record);
				return false;
			}
			return super.validateInput();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc853", ex);
		}
		return false;
	}
	
	/**
	 * searchItems is sized for the single Tables entry in slot 0 (CardTables stores a ShowroomGUID
	 * column); adding another entry needs a larger array.
	 */
	@Override
	public final void startSetting() {
		try{
			cardTitle = getLang(com.taldavik.menu.R.string.card_showrooms); 
			tableName = "Showrooms";
			searchItems = new HostActivity.SearchItem[1];
			setSearchItem(0, "Tables");
			
			initCard("card_showrooms", false, false);
			hasOrder = true;
			showLatinName = true;
			parentEdit = (ShowroomsEdit)findViewById(com.taldavik.menu.R.id.editParent);
			parentEdit.setActivity(this);
			checkSearchItems = true;
		}
		catch(Exception ex){
			ArbGlobal.addError("Acc189", ex);
		}
		super.startSetting();
	}
}
