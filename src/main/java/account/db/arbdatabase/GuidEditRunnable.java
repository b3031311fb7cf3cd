package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Runs on the UI thread and puts a search message (the text searched for when no record was
 * picked) into a GuidEdit, where the user can go on from it.
 */
public final class GuidEditRunnable implements Runnable {
    public final GuidEdit edit;
    public final String message;

    public GuidEditRunnable(GuidEdit edit, String message) {
        this.edit = edit;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            edit.setText(message);
        } catch (Exception e) {
            ArbGlobal.addError("DB506", e);
        }
    }
}
