package main;

import app.main.OrdersAdapter;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * After a requested sync: lists the lines of every open order again. Runs on the UI thread.
 */
public final class FullRefreshRunnable implements Runnable {
    public final OrdersAdapter adapter;

    public FullRefreshRunnable(OrdersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            adapter.activity.loadPrintList(adapter.getGuidList());
        } catch (Exception e) {
            ArbGlobal.addError("Acc270", e);
        }
    }
}
