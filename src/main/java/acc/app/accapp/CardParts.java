/*
 * Edits a row of the Parts table, which stores a parent part, a printer, a branch and three flags
 * besides the base columns, and offers a button that opens the ChartParts screen. startSetting,
 * reached from initLayout, finds and sets up each widget and registers one search item;
 * readExtraFields, bindExtraParams and refreshView then rely on those fields. initExtras registers
 * six extra columns in the same order that bindExtraParams binds them and readExtraFields reads
 * them. validateInput rejects a part that names itself as parent before it defers to the base
 * checks.
 */
package acc.app.accapp;

import acc.app.acclib.BranchsEdit;
import acc.app.acclib.PartsEdit;
import acc.app.acclib.PrintersEdit;
import account.db.arbdatabase.AppGlobals;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.ItemSearchActivity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardParts extends CardGeneralEditActivity {

	public PrintersEdit printers;
	public BranchsEdit branch;
	public PartsEdit parent;
	public CheckBox master;
	public CheckBox withoutPrint;
	public CheckBox orderScreen;

	@Override
	public final int bindExtraParams(ArbDbStatement stmt, int p) {
		try {
		    stmt.bindGuid(++p, parent.getGUID());
		    stmt.bindGuid(++p, printers.getGUID());
		    stmt.bindGuid(++p, branch.getGUID());

		    stmt.bindBool(++p, master.isChecked());
		    stmt.bindBool(++p, withoutPrint.isChecked());
		    stmt.bindBool(++p, orderScreen.isChecked());

	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc587",e);
	    }
		return p;
	}

	@Override
	public final void refreshView(boolean b) {
		super.refreshView(true);
	    try {
	    	
	    	parent.clearValue();
	    	printers.clearValue();
	    	branch.clearValue();

	    	// A blank part starts as a master, with withoutPrint and orderScreen unchecked.
	    	master.setChecked(true);
	    	withoutPrint.setChecked(false);
	    	orderScreen.setChecked(false);
	    	
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc183",e);
	    }
	}

	@Override
	public final void readExtraFields(ArbDbCursor cursor) {
	    try {
	    	parent.setGUID(cursor.getGuid("ParentGUID"));
	    	printers.setGUID(cursor.getGuid("PrinterGUID"));
	    	branch.setGUID(cursor.getGuid("BranchGUID"));
	    	
	    	master.setChecked(cursor.getBool("IsMaster"));
	    	withoutPrint.setChecked(cursor.getBool("IsWithoutPrint"));
	    	orderScreen.setChecked(cursor.getBool("IsOrderScreen"));
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc1046",e);
	    }
	}

	
	@Override
	public final void initLayout() {
		setContentView(R.layout.card_parts);
		startSetting();
	}

	@Override
	public final void initExtras() {
		addExtraColumn("ParentGUID",7);
		addExtraColumn("PrinterGUID",7);
		addExtraColumn("BranchGUID",7);

		addExtraColumn("IsMaster",6);
		addExtraColumn("IsWithoutPrint",6);
		addExtraColumn("IsOrderScreen",6);
	}

	@Override
	public final boolean validateInput() {
		try {
			// a saved part cannot be its own parent
			if(!guid.equals("00000000-0000-0000-0000-000000000000"))
				if(parent.getGUID().equals(guid)) {
					AppGlobals.showMessage(R.string.meg_please_check_main_record);
					return false;
				}
			// The base validations run only once the parent check passes; any exception is logged
			// and treated as invalid input.
			return super.validateInput();
		} catch (Exception e) {
			ArbGlobal.addError("Acc853",e);
			return false;
		}

	}

	
	@Override
	public final void startSetting() {
	    try {
		    ((TextView) findViewById(R.id.textTitle)).setText(getLang(R.string.card_parts));
		    tableName = "Parts";
		    setLayout("card_parts", false, false);

			// This is a one-slot search list, so setItemCode can fill only index 0.
			items = new ItemSearchActivity.SearchItem[1];
			setItemCode(0, "Materials");

			printers = (PrintersEdit) findViewById(R.id.editPrinters);
			printers.nameView = (TextView) findViewById(R.id.textPrinters);
			printers.setup(this);
			branch = (BranchsEdit) findViewById(R.id.editBranchDef);
			branch.nameView = (TextView) findViewById(R.id.textBranchDef);
			branch.setup(this);

			// Unlike the printer and branch pickers, the parent picker gets no name label.
			parent = (PartsEdit) findViewById(R.id.editParent);
			parent.setup(this);
			
			master = (CheckBox) findViewById(R.id.checkIsMaster);
			withoutPrint = (CheckBox) findViewById(R.id.checkIsWithoutPrint);
			orderScreen = (CheckBox) findViewById(R.id.checkIsOrderScreen);

	        // The button opens ChartParts without passing any extras.
	        ArbDbButton chartParts = (ArbDbButton) findViewById(R.id.buttonChartParts);
	        chartParts.setOnClickListener(new ChartPartsClickListener());

		    settingDone = true;
	    } catch (Exception e) {
	    	ArbGlobal.addError("Acc189",e);
	    }
		// This call sits outside the try, so the base setup runs even when a widget lookup failed;
		// in that case settingDone stays unset.
		super.startSetting();	
	}

   public final class ChartPartsClickListener implements View.OnClickListener
   {
	  @Override
	  public final void onClick(View v)
	  {
		Intent x = new Intent(CardParts.this, ChartParts.class);
		startActivity(x);
	  }
   }

} // class
