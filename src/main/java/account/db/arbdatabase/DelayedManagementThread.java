/*
 * Pauses through ArbGlobal.sleepThread(1000L), then has the UI thread open database management for
 * the stored database name through a ShowManagementRunnable. A failure in the pause or the post is
 * only logged.
 */
package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

public final class DelayedManagementThread extends Thread {
    public final BaseActivity parent;
    public final String databaseName;

    public DelayedManagementThread(BaseActivity parentScreen, String databaseNameRef) {
        this.parent = parentScreen;
        this.databaseName = databaseNameRef;
    }

    @Override
    public final void run() {
        try {
            ArbGlobal.sleepThread(1000L);
            parent.runOnUiThread(new ShowManagementRunnable(this));
        } catch (Exception ex) {
            ArbGlobal.addError("DB204", ex);
        }
    }
}
