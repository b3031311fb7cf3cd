package app.main;

import acc.app.accapp.Bills;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Computes the cost of the bill's lines in its store off the UI thread, then closes the wait
 * shown by the menu and shows the cost.
 */
public final class Refresher extends Thread {

	public final Bills bills;

	public Refresher(Bills bills)
	{
		super();

		this.bills = bills;
	}

	@Override
	public final void run() {

		try {
			double cost = bills.itemsAdapter.sumCostByStore(bills.storeEdit2.getGUID());

			bills.showMesDialog(R.string.the_cost_of_bill, AppSettings.formatAmount(cost, true));
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc1084", ex);
		}
		finally
		{
			bills.closeDialogWait((View) null);
		}
	}

}
