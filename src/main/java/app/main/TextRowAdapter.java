package app.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavik.menu.R;

/**
 * Base of the lists whose rows show one text each (layout arb_db_box_adapter): the subclass gives
 * the rows and the text of each, and may mark one row.
 */
public abstract class TextRowAdapter extends BaseAdapter {
    /**
     * getMarkedRow's answer for lists whose rows carry no mark: their background is left alone.
     */
    public static final int NO_MARK = Integer.MIN_VALUE;

    private final Context rowContext;

    public TextRowAdapter(Context context) {
        this.rowContext = context;
    }

    public abstract Object[] getRows();

    public abstract String getRowText(int position);

    /**
     * The row drawn marked (-1 none), or NO_MARK.
     */
    public int getMarkedRow() {
        return NO_MARK;
    }

    @Override
    public int getCount() {
        return getRows().length;
    }

    @Override
    public Object getItem(int position) {
        return getRows()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(rowContext).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        int marked = getMarkedRow();
        if (marked != NO_MARK) {
            v.setBackgroundColor(position == marked ? Color.LTGRAY : Color.TRANSPARENT);
        }
        ((TextView) v.findViewById(R.id.textName)).setText(getRowText(position));
        return v;
    }
}
