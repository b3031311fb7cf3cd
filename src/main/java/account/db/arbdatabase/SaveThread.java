package account.db.arbdatabase;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Saves the card's current record off the UI thread: a new record is inserted and a loaded one
 * updated (saveCurrent). The wait is closed and the view enabled again whatever happens; after a
 * save the card is told on the UI thread.
 */
public final class SaveThread extends Thread {

    public final CardEditActivity activity;
    public final View view;
    public final boolean saveData;
    public final boolean afterSave;
    public final boolean clear;

    public SaveThread(CardEditActivity activity, View view, boolean saveData, boolean afterSave, boolean clear) {
        this.activity = activity;
        this.view = view;
        this.saveData = saveData;
        this.afterSave = afterSave;
        this.clear = clear;
    }

    @Override
    public final void run() {
        final CardEditActivity activity = this.activity;
        // checkSaveAllowed closes the wait itself when it refuses.
        if (!activity.checkSaveAllowed(view)) {
            return;
        }
        final boolean isNew = activity.guid.equals("00000000-0000-0000-0000-000000000000");
        boolean done = false;
        activity.saving = true;
        try {
            done = activity.saveCurrent(saveData, afterSave);
        } catch (Exception ex) {
            ArbGlobal.addError("DB501", ex);
        } finally {
            activity.saving = false;
            activity.closeDialogWait(view);
        }
        if (done) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.onDataChanged(isNew, clear);
                    } catch (Exception ex) {
                        ArbGlobal.addError("DB502", ex);
                    }
                }
            });
        }
    }
}
