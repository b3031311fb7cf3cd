package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Deletes the card's loaded record off the UI thread (deleteCurrentRecord, which also resets the
 * card on the UI thread). The wait is closed whatever happens.
 */
public final class DeleteThread extends Thread {

    public final CardEditActivity activity;

    public DeleteThread(CardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.deleteCurrentRecord();
        } catch (Exception ex) {
            ArbGlobal.addError("DB507", ex);
        } finally {
            activity.closeDialogWait((String) null);
        }
    }
}
