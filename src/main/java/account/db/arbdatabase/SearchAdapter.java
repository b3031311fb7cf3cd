package account.db.arbdatabase;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Lists the rows of a search query (columns Number, Code, Name and GUID) in a search dialog;
 * items holds the number and GUID of each row for the click handler.
 */
public final class SearchAdapter extends CodeNameAdapter {

    public SelectedItem[] items = new SelectedItem[0];

    public SearchAdapter(Dialog dialog, ArbDbSQL db, String query) {
        super(dialog);
        load(db, query, "DB532", "DB533");
    }

    @Override
    public final void makeRows(int size) {
        items = new SelectedItem[size];
    }

    @Override
    public final void readRow(ArbDbCursor cursor, int index) throws Exception {
        SelectedItem item = new SelectedItem();
        item.number = cursor.getInt("Number");
        item.guid = cursor.getGuid("GUID");
        items[index] = item;
        codes[index] = cursor.getStr("Code");
        names[index] = cursor.getStr("Name");
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getRowView(position, convertView);
    }
}
