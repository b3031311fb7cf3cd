/*
 * Reloads the MigrateBilling totals, then asks the main activity to reload its balance with the
 * tag migrateBilling2.
 */
package app.main;

import acc.app.accapp.MigrateBilling;

import arb.mhm.arbstandard.ArbGlobal;

public final class MigrateBillingRunnable implements Runnable {
    public final MigrateBilling billing;

    public MigrateBillingRunnable(MigrateBilling migrateBilling) {
        this.billing = migrateBilling;
    }

    @Override
    public final void run() {
        try {
            this.billing.loadTotals();
            // Skipped when loadTotals throws; that error is reported as Acc599.
            AppContext.mainActivity.reloadBalance("migrateBilling2");
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc599", e);
        }
    }

}
