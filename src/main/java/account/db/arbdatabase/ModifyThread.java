package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Writes the card's fields over the loaded record off the UI thread. The wait is closed whatever happens; after
 * a save the card is told on the UI thread.
 */
public final class ModifyThread extends Thread {

    public final CardEditActivity activity;

    public ModifyThread(CardEditActivity activity) {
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
            done = activity.updateRecord(true, true);
        } catch (Exception ex) {
            ArbGlobal.addError("DB505", ex);
        } finally {
            activity.saving = false;
            activity.closeDialogWait((String) null);
        }
        if (done) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.onDataChanged(false, false);
                    } catch (Exception ex) {
                        ArbGlobal.addError("DB506", ex);
                    }
                }
            });
        }
    }
}
