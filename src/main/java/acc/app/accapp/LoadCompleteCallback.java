/*
 * Handles a bill picked in a search dialog: it stores the bill's GUID as the screen's billGuid,
 * posts a title update with its name, dismisses the dialog, then posts GuidCheckRunnable, which
 * reaches the screen through this object. Any exception is logged as Acc149.
 */
package acc.app.accapp;

import app.main.InvoiceTitleUpdater;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.SearchDialogHelper;

import arb.mhm.arbstandard.ArbGlobal;

public final class LoadCompleteCallback implements ArbCallbacks.SearchResultListener {



		final PosBillScreen screen;

		private final SearchDialogHelper helper;
		
		public LoadCompleteCallback(final PosBillScreen s, final SearchDialogHelper h) {
			super();
			this.screen = s;
			this.helper = h;
		}
		

		

		
		@Override
		public void onResult(final BillRow row) {
			
		    try {
		    	
		        screen.billGuid = row.guid;
		        screen.runOnUiThread(new InvoiceTitleUpdater(screen,row.name));
		        helper.dismissDialog();
		        screen.runOnUiThread(new GuidCheckRunnable(this,row));
		        
		    } catch (Exception e) {
    			ArbGlobal.addError("Acc149", e);
    		}
		}

	

}
