package main;

import app.main.OrdersAdapter;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * After a quiet reload: lists the order lines again only when the open orders changed. Runs on the
 * UI thread.
 */
public final class CountRefreshRunnable implements Runnable {
    public final OrdersAdapter adapter;

    public CountRefreshRunnable(OrdersAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            String guids = adapter.getGuidList();
            if (adapter.activity.adapter == null || !adapter.activity.adapter.guids.equals(guids)) {
                adapter.activity.loadPrintList(guids);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc270", e);
        }
    }
}
