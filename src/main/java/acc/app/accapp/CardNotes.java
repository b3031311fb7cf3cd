/*
 * Edits one row of the Notes table through the shared card screen, adding a price, a material and
 * a group to the base columns. initLayout inflates the layout and calls startSetting, which finds
 * the extra widgets; every other method uses those fields, so startSetting must run first.
 * initExtras registers the three extra columns, readExtraFields fills the widgets from a cursor,
 * and bindExtraParams writes them back in that same order. refreshView clears them for a new
 * entry, and each step logs its exceptions under a code instead of rethrowing them.
 */
package acc.app.accapp;

import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import app.main.AppSettings;

import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardNotes extends CardGeneralEditActivity {

	public ArbDBEditText price;
	public MaterialsEdit materials;
	public GroupsEdit groups;

	@Override
	public final void readExtraFields(ArbDbCursor cursor) {
	    try {
	    	// The stored double is shown as formatted text, and bindExtraParams reads it back
	    	// through price.getDouble().
	    	price.setText(AppSettings.formatAmount(cursor.getDouble("Price"), false));
	    	materials.setGUID(cursor.getGuid("MaterialGUID"));
	    	// GroupGUID is read and bound as a plain string, while MaterialGUID uses the GUID
	    	// accessors; each pair must stay matched with bindExtraParams.
	    	groups.setGUID(cursor.getStr("GroupGUID"));
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc1054",e);
	    }
	}

	@Override
	public final void startSetting() {
	    try {
		    ((TextView) findViewById(R.id.textTitle)).setText(AppGlobals.getLang(R.string.card_notes));

		    tableName = "Notes";
		    setLayout("card_notes", false, false);

		    hasColor = true;
		    hasOrder = true;
		    hasGuid = true;

		    price = (ArbDBEditText) findViewById(R.id.editPrice);
		    materials = (MaterialsEdit) findViewById(R.id.editMaterials);
		    materials.nameView = (TextView) findViewById(R.id.textMaterials);
		    materials.setupMaterials(this, false);
		    groups = (GroupsEdit) findViewById(R.id.editGroups);
		    groups.nameView = (TextView) findViewById(R.id.textGroups);
		    groups.setupGroups(this, false);
		    
		    // Reached only when every lookup and setup call succeeded; if one throws, the flag
		    // stays unset but super.startSetting() below still runs.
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
		    stmt.bindDouble(++p, price.getDouble());
		    stmt.bindGuid(++p, materials.getGUID());
		    stmt.bindStr(++p, groups.getGUID());
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc575",e);
	    }
		return p;
	}

	@Override
	public final void refreshView(boolean b) {
		// The argument b is ignored: the base always refreshes with true, and only then are the
		// extra widgets cleared.
		super.refreshView(true);
	    try {
	    	
	    	price.setText("");
	    	materials.clearValue();
	    	groups.clearValue();

	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc183",e);
	    }
	}


	@Override
	public final void initLayout() {
		setContentView(R.layout.card_notes);
		startSetting();
	}


	@Override
	public final void initExtras() {
		  try {
				addExtraColumn("Price",5);
				addExtraColumn("MaterialGUID",7);
				addExtraColumn("GroupGUID",7);
		    } catch (Exception e) {
		    	ArbGlobal.addError("Acc540",e);
		    }
	}

} // class
