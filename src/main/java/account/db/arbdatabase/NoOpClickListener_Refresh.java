package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Button refresh for a card shown as a dialog, where no counts are run: add stays usable on a new
 * record, modify and delete on a loaded one, and the navigation buttons are left as they are.
 */
public final class NoOpClickListener_Refresh implements Runnable {

    public final CardEditActivity activity;

    public NoOpClickListener_Refresh(CardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CardEditActivity activity = this.activity;
        try {
            boolean isNew = activity.position < 0;
            if (activity.addImage != null) {
                activity.addImage.setEnabled(isNew);
            }
            if (activity.modifiedImage != null) {
                activity.modifiedImage.setEnabled(!isNew);
            }
            if (activity.deleteImage != null) {
                activity.deleteImage.setEnabled(!isNew);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB014", ex);
        }
    }
}
