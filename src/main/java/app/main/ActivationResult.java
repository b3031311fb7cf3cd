/*
 * Computes the balance of accountGuid for customerGuid on this thread, then posts a task to the UI
 * thread that writes "current balance: amount" into view, makes it visible and centres it. Read
 * failures and view-update failures are logged under separate codes.
 */
package app.main;

import account.db.arbdatabase.AccountList;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Reads a customer's account balance off the UI thread and shows it in the bill's balance label.
 */
public final class ActivationResult extends Thread {
    public final BillEdit screen;
    public final String accountGuid;
    public final String customerGuid;
    public final TextView view;

    public ActivationResult(BillEdit screen, String accountGuid, String customerGuid, TextView view) {
        this.screen = screen;
        this.accountGuid = accountGuid;
        this.customerGuid = customerGuid;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            final double balance = AccountList.getBalance(accountGuid, customerGuid, false);
            // The view may only be changed on the UI thread, so the update is posted there;
            // balance is final so the posted task can capture it.
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        view.setText(screen.getLang(R.string.current_balance) + ": " + AppSettings.formatAmount(balance, true));
                        view.setVisibility(View.VISIBLE);
                        view.setGravity(Gravity.CENTER);
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc856", e);
                    }
                }
            });
        } catch (Exception e) {
            ArbGlobal.addError("Acc857", e);
        }
    }
}
