/*
 * Shows a dialog with three bill-type buttons for the POS screen, and each button's tag is handed
 * to setBillType. The flow then goes on to either the price dialog or the payment options,
 * carrying the total and the allow flags that the constructor saved. Touching outside the dialog
 * does not close it.
 */
package app.main;

import acc.app.accapp.PosBillScreen;
import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.LayoutDialog;

import android.view.View;
import android.widget.Button;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class BillTypeDialog {
	public LayoutDialog dialog;
	public PosBillScreen activity;
	public double total;
			
	public boolean allowTax;
	public boolean allowDiscount;
	public boolean allowExtra;
	public boolean allowTip;

    public int mode;
    public View anchorView;

	public BillTypeDialog(PosBillScreen activity, double total, View anchorView, boolean allowTax, boolean allowExtra, boolean allowTip, boolean allowDiscount, int mode) {

		try {
			
			if (dialog != null)
				if (dialog.isShowing())
					return;

            this.mode = mode;
			this.activity = activity;
            this.anchorView = anchorView;
			
			this.allowTax = allowTax;
			this.allowDiscount = allowDiscount;
			this.allowExtra = allowExtra;
			this.allowTip = allowTip;

            this.total = total;
			
			dialog = new LayoutDialog(activity, R.layout.show_typebill, R.string.type_bill);

			Button button;
			
			// The tags 0, 1 and 3 are the exact values passed to setBillType, so a click on
			// Delivery sets bill type 3.
			button = (Button)dialog.findViewById(R.id.butInternal);
			button.setTag(0);
			button.setOnClickListener(new TypeClickListener());
			
			button = (Button)dialog.findViewById(R.id.butExternal);
			button.setTag(1);
			button.setOnClickListener(new TypeClickListener());

			button = (Button)dialog.findViewById(R.id.butDelivery);
			button.setTag(3);
			button.setOnClickListener(new TypeClickListener());

			dialog.setOnDismissListener(new DismissListener());				
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		catch (Exception ex)
		{
			ArbGlobal.addError("Acc545", ex);
		}			
	}	

	public final class TypeClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {

			try {
				
				int value = (Integer) v.getTag();
				
				activity.setBillType(value);

				// The price dialog opens only when the calculator setting is on and mode is 0;
				// with mode 1, for example, payment options open instead.
				if (SettingsActivity.isShowCalculatorAfterPrinting && mode == 0)
					activity.showPriceDialog(total, anchorView, allowTax, allowExtra, allowTip, allowDiscount);
				else
					activity.onPaymentOptions(anchorView, allowTax, allowDiscount, allowExtra, allowTip, true);
			    // The dialog is dismissed only after the next screen has been started; if an
			    // exception is thrown above, the dismiss is skipped and the dialog stays open.
			    dialog.dismiss();
			    
			}
			catch (Exception ex)
			{
				ArbGlobal.addError("Acc639", ex);
			}		
		}
		
	}
}
