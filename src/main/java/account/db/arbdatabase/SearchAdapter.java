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
 * Lists the rows of a search query (columns Number, Code, Name and GUID) in a search dialog;
 * items holds the number and GUID of each row for the click handler.
 */
public final class SearchAdapter extends BaseAdapter {

    public final Context context;
    public SelectedItem[] items = new SelectedItem[0];
    public String[] codes = new String[0];
    public String[] names = new String[0];
    public int count = 0;

    public SearchAdapter(Dialog dialog, ArbDbSQL db, String query) {
        this.context = dialog.getContext();
        ArbDbCursor cursor = null;
        try {
            cursor = db.rawQuery(query);
            int size = cursor.getCountRow();
            items = new SelectedItem[size];
            codes = new String[size];
            names = new String[size];
            for (cursor.moveToFirst(); !cursor.isAfterLast() && count < size; cursor.moveToNext()) {
                SelectedItem item = new SelectedItem();
                item.number = cursor.getInt("Number");
                item.guid = cursor.getGuid("GUID");
                items[count] = item;
                codes[count] = cursor.getStr("Code");
                names[count] = cursor.getStr("Name");
                count++;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB532", ex);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB533", ex);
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
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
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
