/*
 * Runnable that shows the bonds balance in the textBalancePosBonds view as the localized "bonds"
 * label followed by the amount from AppSettings.formatAmount. The view is hidden when the amount
 * is zero. It changes views, so it must run on the UI thread; failures are logged under Acc683.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PosBondsBalanceUpdater implements Runnable {
    public final MainBalanceLoader loader;
    public final double amount;

    public PosBondsBalanceUpdater(MainBalanceLoader loader, double amount) {
        this.loader = loader;
        this.amount = amount;
    }

    public final void run() {
        double balance = amount;
        MainBalanceLoader loader = this.loader;
        try {
            MainActivity activity = loader.activity;
            TextView textBalancePOS = (TextView) activity.findViewById(R.id.textBalancePosBonds);
            textBalancePOS.setText(loader.activity.getLang(R.string.bonds) +
                    ": " + AppSettings.formatAmount(balance, false));
            // The comparison is exact: only 0.0 or -0.0 hide the line, and a small nonzero value
            // such as 0.01 still shows it.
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
