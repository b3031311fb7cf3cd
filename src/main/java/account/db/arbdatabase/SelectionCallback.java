/*
 * Search listener that passes the chosen row's position and GUID to the host activity and then
 * closes its search dialog.
 */
package account.db.arbdatabase;

public final class SelectionCallback implements ArbCallbacks.SearchResultListener {
    public final HostActivity hostActivity;

    public SelectionCallback(HostActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onResult(BillRow billRow) {
        hostActivity.onItemChosen(billRow.position, billRow.guid);
        hostActivity.searchDialog.dismiss();
    }
}
