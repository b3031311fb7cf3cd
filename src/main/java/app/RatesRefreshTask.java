package app;

/**
 * Redraws the rates list. Must run on the UI thread.
 */
public final class RatesRefreshTask implements Runnable {
    public final RatesAdapter adapter;

    public RatesRefreshTask(RatesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
    }
}
