package account.db.arbdatabase;

/**
 * Passes the value picked in a search list to the helper's listener and closes the dialog.
 */
public final class ItemPickHandler implements SearchDialogHelper.OnItemPicked {

    public final SearchDialogHelper helper;

    public ItemPickHandler(SearchDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onPicked(String value) {
        SearchDialogHelper.OnItemPicked listener = helper.itemPicked;
        if (listener != null) {
            listener.onPicked(value);
        }
        helper.dismissDialog();
    }
}
