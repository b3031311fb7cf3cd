package account.db.arbdatabase;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Base of the search dialogs' lists: the rows of a query shown as code and name side by side.
 * The subclass reads what else it keeps of a row.
 */
public abstract class CodeNameAdapter extends BaseAdapter {

    public final Context context;
    public String[] codes = new String[0];
    public String[] names = new String[0];
    public int count = 0;

    public CodeNameAdapter(Dialog dialog) {
        this.context = dialog.getContext();
    }

    /**
     * Reads the rows of query: makeRows with their number, then readRow for each.
     */
    public final void load(ArbDbSQL db, String query, String errorCode, String closeErrorCode) {
        ArbDbCursor cursor = null;
        try {
            cursor = db.rawQuery(query);
            int size = cursor.getCountRow();
            codes = new String[size];
            names = new String[size];
            makeRows(size);
            for (cursor.moveToFirst(); !cursor.isAfterLast() && count < size; cursor.moveToNext()) {
                readRow(cursor, count);
                count++;
            }
        } catch (Exception ex) {
            ArbGlobal.addError(errorCode, ex);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ArbGlobal.addError(closeErrorCode, ex);
                }
            }
        }
    }

    /**
     * Makes room for size rows besides codes and names.
     */
    public abstract void makeRows(int size);

    /**
     * Reads the cursor's current row as row index (its code and name included).
     */
    public abstract void readRow(ArbDbCursor cursor, int index) throws Exception;

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * The row at position: convertView reused when it is a row, else a new one.
     */
    public final LinearLayout getRowView(int position, View convertView) {
        LinearLayout layout;
        if (convertView instanceof LinearLayout) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(8, 12, 8, 12);
            TextView code = new TextView(context);
            code.setPadding(0, 0, 16, 0);
            layout.addView(code);
            layout.addView(new TextView(context));
        }
        ((TextView) layout.getChildAt(0)).setText(codes[position]);
        ((TextView) layout.getChildAt(1)).setText(names[position]);
        return layout;
    }
}
