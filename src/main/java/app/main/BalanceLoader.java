/*
 * Loads an account balance on a worker thread. It then posts a runnable to the UI thread that
 * writes "label: amount" into a text view, makes the view visible and centres it. The database
 * call stays off the UI thread, and only the view changes run inside runOnUiThread. A failure in
 * either stage is logged and not thrown.
 */
package app.main;

import acc.app.accapp.PosBillScreen;
import account.db.arbdatabase.AccountList;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class BalanceLoader extends Thread {
	
	public final String accountGuid;
	public final String period;
	public final ListAdapterBase activity;
	// With a target view the balance goes there after label; otherwise to the POS balanceView.
	public TextView target;
	public String label;

	public BalanceLoader(PosBillScreen context, String accountGuid, String period) {
		super();
		this.activity = context;
		this.accountGuid = accountGuid;
		this.period = period;
	}

	/**
	 * In this constructor the customer GUID is stored in period, so getBalance receives it in that
	 * argument slot.
	 */
	public BalanceLoader(ListAdapterBase context, String accountGuid, String customerGuid, TextView target, String label) {
		this.activity = context;
		this.accountGuid = accountGuid;
		this.period = customerGuid;
		this.target = target;
		this.label = label;
	}
	
	@Override
	public final void run() {
		
		try {
			
			final double balance = AccountList.getBalance(accountGuid, period, false);
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	    			
					try {
						// With no target, activity must be a PosBillScreen; if it is not, the cast
						// throws and the error is logged as Acc856.
						TextView view = target != null ? target : ((PosBillScreen) activity).balanceView;
						view.setText((label != null ? label : activity.getLang(R.string.current_balance)) + ": " + AppSettings.formatAmount(balance, true));
		    			view.setVisibility(View.VISIBLE);
		    			view.setGravity(Gravity.CENTER);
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
			ArbGlobal.addError("Acc857", ex);
		}
	}

}
