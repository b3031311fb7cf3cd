/*
 * Runs on the UI thread after a successful connect and shows the connecting thread's target
 * activity with its screen callbacks. Any exception is logged, not thrown.
 */
package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

public final class ShowActivityRunnable implements Runnable {
    public final DatabaseConnectThread connectThread;

    public ShowActivityRunnable(DatabaseConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    @Override
    public final void run() {
        try {
            connectThread.parent.showActivity(connectThread.activity, connectThread.screens);
        } catch (Exception ex) {
            ArbGlobal.addError("DB351", ex);
        }
    }
}
