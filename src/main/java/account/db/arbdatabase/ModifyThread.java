package account.db.arbdatabase;

/**
 * Writes the card's fields over the loaded record off the UI thread.
 */
public final class ModifyThread extends CardSaveThread {

    public ModifyThread(CardEditActivity activity) {
        super(activity, false);
    }
}
