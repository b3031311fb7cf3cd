/*
 * Adds the item picked in a search dialog as a new row on the screen, then reselects the original
 * position and closes the dialog.
 */
package acc.app.accapp;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbConvert;

public final class RecordAddCallback implements ArbCallbacks.SearchResultListener {


    final PosBillScreen screen;
	final double amount;
	final int index;
	final int position;
	final SearchDialogHelper helper;
	
	public RecordAddCallback(final double amount,final int tableIndex,final int pos, final PosBillScreen posBillScreen,final SearchDialogHelper helper) {
		this.screen=posBillScreen;
		this.amount=amount;
		this.index=tableIndex;
		this.position=pos;
        this.helper=helper;
	}
	
	@Override
	public void onResult(final BillRow row) {
		screen.itemsAdapter.setItemName(row.name);
		// The quantity is amount scaled by the row's quantity over its unit factor; for example,
		// amount 2, quantity 12 and factor 6 give 4.
		screen.addItemRow(row.guid, amount*(ArbConvert.StrToDouble(row.quantity)/ArbConvert.StrToDouble(row.unitFactor)), ArbConvert.StrToDouble(row.price),
				ArbConvert.StrToInt(row.unitType),row.unitName , "", ArbConvert.StrToDouble(row.unitFactor), "", "",true,false,index,0.0,0.0);
		
		// When offers show unity, the new row also goes through handleMenuItem with 1.0 and the
		// currently selected row, before the original position is reselected.
		if (SettingsActivity.isOffersShowUnity) {
			screen.handleMenuItem(null, row.guid, 1.0, screen.itemsAdapter.selectedRow);	
			
		}
		screen.itemsAdapter.selectRow(position);
		helper.dismissDialog();
	}

	
}
