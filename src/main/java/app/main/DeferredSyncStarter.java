/*
 * Runnable that starts a new SyncThread on every run, passing rebuild, notify and keepOpen, which
 * the one constructor always sets to true.
 */
package app.main;

public final class DeferredSyncStarter implements Runnable {
    public final BillHost     owner;
    public final boolean  rebuild;
    public final boolean  notify;
    public final boolean  keepOpen;

    public DeferredSyncStarter(BillHost host) {
        owner = host;
        rebuild = true;
        notify = true;
        keepOpen = true;
    }

    @Override
    public void run() {
        new SyncThread(rebuild, notify, keepOpen).start();
    }
}
