/*
 * Runnable that shows the cash balance in the activity's textBalanceAcc view as "label: amount",
 * using AppSettings.formatAmount, and hides the view when the amount is zero. It then stores the
 * amount through SettingsActivity.saveFastBalance. It changes views, so it must run on the UI
 * thread; failures are logged under Acc683.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import acc.app.accapp.SettingsActivity;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class CashBalanceUpdater implements Runnable {
    public final MainBalanceLoader loader;
    public final String label;
    public final double amount;

    public CashBalanceUpdater(MainBalanceLoader loader, String label, double amount) {
        this.loader = loader;
        this.label = label;
        this.amount = amount;
    }

    public final void run() {
        double balance = amount;
        try {
            MainActivity activity = loader.activity;
            TextView textBalanceAcc = (TextView) activity.findViewById(R.id.textBalanceAcc);
            textBalanceAcc.setText(label + ": " + AppSettings.formatAmount(balance, false));
            if (balance == 0) {
                textBalanceAcc.setVisibility(View.GONE);
            } else {
                textBalanceAcc.setVisibility(View.VISIBLE);
            }
            // The balance is saved only after the view update succeeds; if finding or setting the
            // view throws, nothing is saved.
            SettingsActivity.saveFastBalance(balance);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc683", ex);
        }
    }
}
