package account.db.arbdatabase;

/**
 * Adds the card's fields as a new record off the UI thread.
 */
public final class AddThread extends CardSaveThread {

    public AddThread(CardEditActivity activity) {
        super(activity, true);
    }
}
