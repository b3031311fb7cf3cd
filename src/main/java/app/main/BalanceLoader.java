package app.main;

import acc.app.accapp.PosBillScreen;
import account.db.arbdatabase.AccountList;

import android.view.Gravity;
import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Worker thread that loads one account's balance for a period and shows it in
 * activity.balanceView.
 */
public final class BalanceLoader extends Thread {
	
	public final String accountGuid;
	public final String period;
	public final PosBillScreen activity;

	public BalanceLoader(PosBillScreen context, String accountGuid, String period) {
		super();
		this.activity = context;
		this.accountGuid = accountGuid;
		this.period = period;
	}
	
	@Override
	public final void run() {
		
		try {
			
			// The balance query runs on this thread. The view is changed only inside
			// runOnUiThread, because Android views may only be touched on the UI thread.
			final double balance = AccountList.getBalance(accountGuid, period, false);
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	    			
					try {
						activity.balanceView.setText(activity.getLang(R.string.current_balance) + ": " + AppSettings.formatAmount(balance, true));
		    			activity.balanceView.setVisibility(View.VISIBLE);
		    			activity.balanceView.setGravity(Gravity.CENTER);
					}
					catch (Exception ex)
					{
						ArbGlobal.addError("Acc856", ex);
					}
				}
			});
		}
		catch (Exception ex)
		{
			// Acc857 marks a load failure, and Acc856 a display failure.
			ArbGlobal.addError("Acc857", ex);
		}
	}

}
