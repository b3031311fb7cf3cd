package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Saves the card's fields off the UI thread: as a new record, or over the loaded one. The wait is
 * closed whatever happens; after a save the card is told on the UI thread.
 */
public class CardSaveThread extends Thread {

    public final CardEditActivity activity;
    public final boolean isNew;

    public CardSaveThread(CardEditActivity activity, boolean isNew) {
        this.activity = activity;
        this.isNew = isNew;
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
            done = isNew ? activity.insertRecord(true, true) : activity.updateRecord(true, true);
        } catch (Exception ex) {
            ArbGlobal.addError(isNew ? "DB503" : "DB505", ex);
        } finally {
            activity.saving = false;
            activity.closeDialogWait((String) null);
        }
        if (done) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.onDataChanged(isNew, false);
                    } catch (Exception ex) {
                        ArbGlobal.addError(isNew ? "DB504" : "DB506", ex);
                    }
                }
            });
        }
    }
}
