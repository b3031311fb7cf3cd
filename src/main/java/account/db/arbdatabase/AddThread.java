package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Adds the card's fields as a new record off the UI thread. The wait is closed whatever happens; after
 * a save the card is told on the UI thread.
 */
public final class AddThread extends Thread {

    public final CardEditActivity activity;

    public AddThread(CardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final CardEditActivity activity = this.activity;
        // checkSaveAllowed closes the wait itself when it refuses.
        if (!activity.checkSaveAllowed(null)) {
            return;
        }
        boolean done = false;
        activity.saving = true;
        try {
            done = activity.insertRecord(true, true);
        } catch (Exception ex) {
            ArbGlobal.addError("DB503", ex);
        } finally {
            activity.saving = false;
            activity.closeDialogWait((String) null);
        }
        if (done) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.onDataChanged(true, false);
                    } catch (Exception ex) {
                        ArbGlobal.addError("DB504", ex);
                    }
                }
            });
        }
    }
}
