/*
 * Follows the same card pattern as the notes editor but works on the NotesCancel table and carries
 * only a material and a group beyond the base columns. initLayout inflates the layout and calls
 * startSetting, which binds the widget fields that readExtraFields, bindExtraParams and
 * refreshView later use, so it has to run first. initExtras registers MaterialGUID and then
 * GroupGUID, and the cursor reads and statement binds follow that same order. Failures are logged
 * with a code and swallowed.
 */
package acc.app.accapp;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.CardGeneralEditActivity;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardNotesCanecl extends CardGeneralEditActivity {

	public MaterialsEdit materials;
	public GroupsEdit groups;

	@Override
	public final void readExtraFields(ArbDbCursor cursor) {
	    try {
	    	materials.setGUID(cursor.getGuid("MaterialGUID"));
	    	// The group GUID travels as a plain string both here and in bindExtraParams.
	    	groups.setGUID(cursor.getStr("GroupGUID"));
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc1045",e);
	    }
	}

	@Override
	public final void startSetting() {
	    try {
		    ((TextView) findViewById(R.id.textTitle)).setText(AppGlobals.getLang(R.string.card_notes_orders));
		    tableName = "NotesCancel";
		    setLayout("card_notes_cancel", false, false);

		    hasColor = true;
		    hasOrder = true;
		    hasGuid = true;

		    materials = (MaterialsEdit) findViewById(R.id.editMaterials);
		    materials.nameView = (TextView) findViewById(R.id.textMaterials);
		    materials.setupMaterials(this, false);
		    groups = (GroupsEdit) findViewById(R.id.editGroups);
		    groups.nameView = (TextView) findViewById(R.id.textGroups);
		    groups.setupGroups(this, false);
		    
		    // Stays unset if any lookup above throws; the base setup is still invoked afterwards.
		    settingDone = true;
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc188",e);
	    }
		super.startSetting();	
		allowDuplicateName = true;
	}

	@Override
	public final int bindExtraParams(ArbDbStatement stmt, int p) {
		try {
		    stmt.bindGuid(++p, materials.getGUID());
		    stmt.bindStr(++p, groups.getGUID());
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc575",e);
	    }
		return p;
	}

	@Override
	public final void refreshView(boolean b) {
		// Whatever b is passed, the base refresh runs with true, and only then are the two pickers
		// cleared.
		super.refreshView(true);
	    try {
	    	
	    	materials.clearValue();
	    	groups.clearValue();

	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc183",e);
	    }
	}


	@Override
	public final void initLayout() {
		setContentView(R.layout.card_notes_cancel);
		startSetting();
	}


	@Override
	public final void initExtras() {
		  try {
				addExtraColumn("MaterialGUID",7);
				addExtraColumn("GroupGUID",7);
		    } catch (Exception e) {
		    	ArbGlobal.addError("Acc540",e);
		    }
	}

} // class
