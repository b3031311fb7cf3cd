/*
 * Runnable that shows the bank balance in the activity's textBalanceBank view as "label: amount",
 * formatting the amount with AppSettings.formatAmount. The view is hidden when the amount is zero.
 * It reaches the activity through the loader and changes views, so it must run on the UI thread;
 * failures are logged under Acc683.
 */
package app.main;

import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class BankBalanceUpdater implements Runnable {
    public final MainBalanceLoader loader;
    public final String label;
    public final double amount;

    public BankBalanceUpdater(MainBalanceLoader loader, String label, double amount) {
        this.loader = loader;
        this.label = label;
        this.amount = amount;
    }

    public final void run() {
        double balance = amount;
        try {
            MainActivity activity = loader.activity;
            TextView textBalanceBank = (TextView) activity.findViewById(R.id.textBalanceBank);
            textBalanceBank.setText(label + ": " + AppSettings.formatAmount(balance, false));
            // The comparison is exact, so 0.0 and -0.0 both hide the line, while 0.001 keeps it
            // visible.
            if (balance == 0) {
                textBalanceBank.setVisibility(View.GONE);
            } else {
                textBalanceBank.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc683", ex);
        }
    }
}
