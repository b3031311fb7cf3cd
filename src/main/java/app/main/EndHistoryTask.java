/*
 * Runnable wrapper that calls setEndHistory on the stored activity so the call can be posted to
 * another thread, logging any exception instead of propagating it.
 */
package app.main;

import arb.mhm.arbstandard.ArbGlobal;

public final class EndHistoryTask implements Runnable {
    public final account.db.arbdatabase.BaseActivity activity;
    public EndHistoryTask(account.db.arbdatabase.BaseActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            activity.setEndHistory();
        } catch (Exception e) {
            ArbGlobal.addError("Acc458", e);
        }
    }
}
