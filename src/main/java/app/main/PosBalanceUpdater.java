/*
 * Runnable that shows the sales balance in the textBalancePOS view as the localized "sales" label
 * followed by the amount from AppSettings.formatAmount. Unlike the other balance updaters, it
 * takes no label from the caller. The view is hidden at zero, and it must run on the UI thread;
 * failures are logged under Acc683.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PosBalanceUpdater implements Runnable {
    public final MainBalanceLoader loader;
    public final double amount;

    public PosBalanceUpdater(MainBalanceLoader loader, double amount) {
        this.loader = loader;
        this.amount = amount;
    }

    public final void run() {
        double balance = amount;
        MainBalanceLoader loader = this.loader;
        try {
            MainActivity activity = loader.activity;
            TextView textBalancePOS = (TextView) activity.findViewById(R.id.textBalancePOS);
            textBalancePOS.setText(loader.activity.getLang(R.string.sales)
                    + ": " + AppSettings.formatAmount(balance, false));
            // The comparison is exact, so 0.0 hides the line and 0.01 shows it.
            if (balance == 0) {
                textBalancePOS.setVisibility(View.GONE);
            } else {
                textBalancePOS.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc683", ex);

        }
    }
}
