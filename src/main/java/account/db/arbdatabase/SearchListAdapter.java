/*
 * Fills the parallel arrays codes, names and values, one slot per query row, through the makeRows
 * and readRow overrides. getView then builds each row view and ties a tap to that row's value.
 */
package account.db.arbdatabase;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Lists the rows of a search dialog's query (columns Code and Name, and GUID or valueColumn).
 * A tap hands the row's value, its GUID unless valueColumn names another column, to
 * onItemPicked.
 */
public final class SearchListAdapter extends CodeNameAdapter {

    public final boolean showCode;
    public final boolean rtl;
    public final String valueColumn;
    public ItemPickHandler onItemPicked;
    public String[] values = new String[0];

    public SearchListAdapter(Dialog dialog, ArbDbSQL db, String query, boolean showCode, boolean rtl,
                             String valueColumn) {
        super(dialog);
        this.showCode = showCode;
        this.rtl = rtl;
        // An empty valueColumn falls back to GUID, and a null one throws here. It is set before
        // load because readRow reads it for each row.
        this.valueColumn = valueColumn.equals("") ? "GUID" : valueColumn;
        load(db, query, "DB534", "DB535");
    }

    @Override
    public final void makeRows(int size) {
        values = new String[size];
    }

    @Override
    public final void readRow(ArbDbCursor cursor, int index) throws Exception {
        // Code and Name are optional and read as empty text when the query lacks them, but
        // valueColumn is read without such a check.
        codes[index] = cursor.isFieldFound("Code") ? cursor.getStr("Code") : "";
        names[index] = cursor.isFieldFound("Name") ? cursor.getStr("Name") : "";
        values[index] = cursor.getStr(valueColumn);
    }

    @Override
    public final Object getItem(int position) {
        return values[position];
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout layout = getRowView(position, convertView);
        // Direction and code visibility are set on every call, so a reused convertView keeps no
        // settings from the row it showed before.
        layout.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        // When showCode is false, the row's first child is hidden with GONE, so it takes no space,
        // rather than being blanked.
        layout.getChildAt(0).setVisibility(showCode ? View.VISIBLE : View.GONE);
        // A new listener is made on each call and captures this position, so a reused row view
        // answers for the row it now shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemPicked is assigned after construction; while it is null, taps do nothing.
                if (onItemPicked != null) {
                    onItemPicked.onPicked(values[position]);
                }
            }
        });
        return layout;
    }
}
