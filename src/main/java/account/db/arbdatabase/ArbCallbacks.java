package account.db.arbdatabase;

/**
 * Callbacks of the list and search dialogs.
 */
public final class ArbCallbacks {

    private ArbCallbacks() {
    }

    /**
     * Told of the row picked in a search or list dialog.
     */
    public interface SearchResultListener {
        void onResult(BillRow row);
    }
}
