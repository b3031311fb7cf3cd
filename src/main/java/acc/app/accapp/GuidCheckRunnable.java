/*
 * Posted to the UI thread by LoadCompleteCallback once a bill is chosen, to move the screen to the
 * bill's customer when the check below holds.
 */
package acc.app.accapp;

import account.db.arbdatabase.BillRow;

import arb.mhm.arbsqlserver.ArbSQLGlobal;

public final class GuidCheckRunnable implements Runnable {
	private final LoadCompleteCallback callback;
	private final BillRow row;
	
	public GuidCheckRunnable(final LoadCompleteCallback c, final BillRow r) {
		super();
		this.callback = c; 
		this.row = r;
	}
	
	
	@Override
	public final void run () {
		// Acts only when row.customerGuid is a valid GUID and the screen's default customer is
		// exactly the all-zero GUID literal.
		if ((ArbSQLGlobal.isValueGUID(row.customerGuid)) && (callback.screen.getDefaultCustomer().equals("00000000-0000-0000-0000-000000000000"))) {
						callback.screen.onRowSelected(row.customerGuid);
		}
		
		
	}


}
