package app.main;

/**
 * Redraws a counter list after a tap. Must run on the UI thread.
 */
public final class ListRefreshTask implements Runnable {
    public final CounterList list;

    public ListRefreshTask(CounterList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        list.notifyDataSetChanged();
    }
}
