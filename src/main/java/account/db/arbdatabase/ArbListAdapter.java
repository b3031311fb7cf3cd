package account.db.arbdatabase;

/**
 * Callbacks of plain list dialogs.
 */
public final class ArbListAdapter {

    private ArbListAdapter() {
    }

    /**
     * Told of the row picked in a list dialog.
     */
    public interface OnSelect {
        void onSelect(ListRow row);
    }
}
