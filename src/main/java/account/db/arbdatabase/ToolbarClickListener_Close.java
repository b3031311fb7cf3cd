package account.db.arbdatabase;

/**
 * Posted to the UI thread to close a card that was opened only to load a record.
 */
public final class ToolbarClickListener_Close implements Runnable {

    public final CardEditActivity activity;

    public ToolbarClickListener_Close(CardEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
