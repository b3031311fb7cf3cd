/*
 * Edit card for the Groups table. startSetting looks up a parent-group picker and three flag
 * checkboxes, registers two search items, and hides rows based on the POS, screen-mode and
 * app-type settings. readExtraFields, refreshView and bindExtraParams move ParentGUID and the
 * IsWeb, IsViewPos and IsViewWaiters flags between the widgets and a row, in the column order that
 * initExtras declares. The color button writes colorValue straight into the Materials rows of the
 * current group.
 */
package acc.app.accapp;

import acc.app.acclib.GroupsEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HostActivity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardGroups extends CardGeneralEditActivity {

	public GroupsEdit parentEdit;
	public CheckBox isWebCheck;
	public CheckBox isViewPosCheck;
	public CheckBox isViewWaitersCheck;
	
	@Override
	public final void initLayout() {
		setContentView(R.layout.card_groups);
		startSetting();
	}
	
	@Override
	public final void startSetting() {
		TextView title = null;
		try {
			// Define Title	
			title = (TextView) findViewById(R.id.textTitle);					
			title.setText(AppDatabase.getString(R.string.card_groups));
			
			// Define Database Table
			tableName = "Groups";
			setCardLayout("card_groups", false, false);
			allowNew = true;
			allowDelete = true;
			allowEdit = true;
			
			// Define Items
			items = new HostActivity.SearchItem[2];
			setItemCode(0, "Materials");
			setItem(1, "Groups", "ParentGUID");
											
			// Parent Edit
			parentEdit = (GroupsEdit) findViewById(R.id.editParent);
			parentEdit.initEdit(this, false);			
			
			isWebCheck = (CheckBox) findViewById(R.id.checkIsWeb);
			isViewPosCheck = (CheckBox) findViewById(R.id.checkIsViewPos);
			isViewWaitersCheck = (CheckBox) findViewById(R.id.checkIsViewWaiters);
			
			
			View colorLayout = findViewById(R.id.layoutChangeColor);
			colorLayout.setVisibility(View.VISIBLE);
            Button btnChangeColor = (Button) findViewById(R.id.buttontChangeColor);
            btnChangeColor.setOnClickListener(new ChangeColorClickListener());
            
            
            View isWebLayout = findViewById(R.id.layoutIsWeb);
            // The IsWeb row is hidden in every configuration, even though its checkbox is still
            // read and bound.
            isWebLayout.setVisibility(View.GONE);
            
            // The POS and waiters rows stay visible only when POS is on and appType is 1, 11 or 7.
            // For example, POS on with appType 11 keeps them, while POS off hides both whatever
            // the appType.
            boolean isPosType = false;
    		if (DbOptions.isPosOn) {
    			if (AppSettings.appType == 1
    					|| AppSettings.appType == 11
    					|| AppSettings.appType == 7) {
    				isPosType = true;
    			}
    		}
    		if (!isPosType) {
    			View isViewPosLayout = findViewById(R.id.layoutIsViewPos);
                isViewPosLayout.setVisibility(View.GONE);
                View isViewWaitersLayout = findViewById(R.id.layoutIsViewWaiters);
                isViewWaitersLayout.setVisibility(View.GONE);
    		}
    		
    		// The waiters row is also hidden unless screen mode one is active, even for POS app
    		// types.
    		if (!DbOptions.isScreenModeOne()) {
    			View isViewWaitersLayout = findViewById(R.id.layoutIsViewWaiters);
                isViewWaitersLayout.setVisibility(View.GONE);
    		}
    		
    		if (AppSettings.appType == 14) {
                View parentLayout = findViewById(R.id.layoutParent);
                parentLayout.setVisibility(View.GONE);
            }
			
			// isLoaded becomes true only if every step above finished without an exception.
			isLoaded = true;
		} catch (Exception ex) {
			ArbGlobal.addError("Acc1065", ex);
		}
		super.startSetting();
	}
	
	@Override
	public final void refreshView(boolean deleteGUID) {
		
		super.refreshView(true);
		try {			
			parentEdit.clearGuid();
			// New records start with all three flags checked.
			isWebCheck.setChecked(true);
			isViewPosCheck.setChecked(true);
			isViewWaitersCheck.setChecked(true);
		}
		catch (Exception ex) {
			ArbGlobal.addError("Acc183", ex);
		}
	}
	
	@Override
	public final void readExtraFields(ArbDbCursor dbReader) {
		try {				
			parentEdit.setGUID(dbReader.getGuid("ParentGUID"));
			isWebCheck.setChecked(dbReader.getBool("IsWeb"));
			isViewPosCheck.setChecked(dbReader.getBool("IsViewPos"));
			isViewWaitersCheck.setChecked(dbReader.getBool("IsViewWaiters"));
		}
		catch (Exception ex) {
			ArbGlobal.addError("Acc1053", ex);
		}
	}
	
	@Override
	public final void initExtras() {
		try {
			// extra columns with their field type codes
			addExtraColumn("ParentGUID", 7);
			addExtraColumn("IsWeb", 6);
			addExtraColumn("IsViewPos", 6);
			addExtraColumn("IsViewWaiters", 6);
		} catch (Exception ex) {
			ArbGlobal.addError("Acc540", ex);
		}
	}

	/**
	 * A saved record may not be its own parent. While guid is the all-zero GUID the check is
	 * skipped.
	 */
	@Override
	public final boolean validateInput() {
		try {
			if (!guid.equals("00000000-0000-0000-0000-000000000000") && parentEdit.getGUID().equals(guid)) {
				AppDatabase.showMessage(R.string.meg_please_check_main_record);
				return false;
			}
			return super.validateInput();
		} catch (Exception ex) {
			ArbGlobal.addError("Acc853", ex);
			return false;
		}
	}
	
    public final class ChangeColorClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			try {
				// colorValue is logged, then written at click time to the Color column of
				// Materials rows whose GroupGUID is the current guid. This update runs
				// immediately, separate from saving the card.
				ArbGlobal.addMes(Integer.toString(colorValue));
				String query = " update Materials set " +
						" Color = " + Integer.toString(colorValue) +
						" where GroupGUID = '" + guid + "' ";
				AppDatabase.getDatabase().execSQL(query);
			} catch (Exception ex) {
				ArbGlobal.addError("Acc643", ex);
			}
		}
    }

	
	@Override
	public final int bindExtraParams(ArbDbStatement stmt, int index) {
		try {				
			// Four values in initExtras order; an incoming index n returns n + 4.
			stmt.bindGuid(++index, parentEdit.getGUID());
			stmt.bindBool(++index, isWebCheck.isChecked());
			stmt.bindBool(++index, isViewPosCheck.isChecked());
			stmt.bindBool(++index, isViewWaitersCheck.isChecked());
			
		} catch (Exception ex) {
			ArbGlobal.addError("Acc578", ex);
		}
		return index;
	}
}
