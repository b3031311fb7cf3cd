/*
 * Checks the database connection and builds a fresh OrdersAdapter on a worker thread, stores it in
 * the owning PosOrder, then posts an OrdersUpdateRunnable to attach it on the UI thread; without a
 * connection it shows an error message instead.
 */
package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;

import app.main.OrdersAdapter;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class OrdersLoadThread extends Thread {
    public final boolean sync;
    public final PosOrder owner;

    public OrdersLoadThread(PosOrder owner, boolean sync) {
        this.owner = owner;
        this.sync = sync;
    }

    @Override
    public void run() {
        boolean sync = this.sync;
        PosOrder owner = this.owner;

        try {
            if (AppDatabase.isConnected(owner)) {
                owner.ordersAdapter = new OrdersAdapter(owner);
                owner.runOnUiThread(new OrdersUpdateRunnable(this));
            } else {
                owner.showMes(R.string.meg_error_connecting_database);
                if (sync) owner.closeDialogWait(null);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc271", e);
        } finally {
            // The wait dialog is opened by syncOrders only when sync is true, so it is closed only
            // in that case.
            if (sync) owner.closeDialogWait(null);
        }
    }
}
