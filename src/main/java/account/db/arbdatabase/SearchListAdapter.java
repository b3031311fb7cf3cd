package account.db.arbdatabase;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Lists the rows of a search dialog's query (columns Code and Name, and GUID or valueColumn).
 * A tap hands the row's value, its GUID unless valueColumn names another column, to
 * onItemPicked.
 */
public final class SearchListAdapter extends BaseAdapter {

    public final Context context;
    public final boolean showCode;
    public final boolean rtl;
    public ItemPickHandler onItemPicked;
    public String[] codes = new String[0];
    public String[] names = new String[0];
    public String[] values = new String[0];
    public int count = 0;

    public SearchListAdapter(Dialog dialog, ArbDbSQL db, String query, boolean showCode, boolean rtl,
                             String valueColumn) {
        this.context = dialog.getContext();
        this.showCode = showCode;
        this.rtl = rtl;
        String column = valueColumn.equals("") ? "GUID" : valueColumn;
        ArbDbCursor cursor = null;
        try {
            cursor = db.rawQuery(query);
            int size = cursor.getCountRow();
            codes = new String[size];
            names = new String[size];
            values = new String[size];
            for (cursor.moveToFirst(); !cursor.isAfterLast() && count < size; cursor.moveToNext()) {
                codes[count] = cursor.isFieldFound("Code") ? cursor.getStr("Code") : "";
                names[count] = cursor.isFieldFound("Name") ? cursor.getStr("Name") : "";
                values[count] = cursor.getStr(column);
                count++;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB534", ex);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB535", ex);
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final Object getItem(int position) {
        return values[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        if (convertView instanceof LinearLayout) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            layout.setPadding(8, 12, 8, 12);
            TextView code = new TextView(context);
            code.setPadding(0, 0, 16, 0);
            layout.addView(code);
            layout.addView(new TextView(context));
        }
        TextView code = (TextView) layout.getChildAt(0);
        code.setVisibility(showCode ? View.VISIBLE : View.GONE);
        code.setText(codes[position]);
        ((TextView) layout.getChildAt(1)).setText(names[position]);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemPicked != null) {
                    onItemPicked.onPicked(values[position]);
                }
            }
        });
        return layout;
    }
}
