package app.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavik.menu.R;

/**
 * A list of counters: each row counts taps up to its maximum (see ListItemClickListener), and the
 * last tapped row is marked.
 */
public final class CounterList extends BaseAdapter {

    public static final class Row {
        public String name = "";
        public int count = 0;
        public int maxCount = 0;
    }

    public final Activity activity;
    public final Row[] rows;
    public int selectedIndex = -1;

    public CounterList(Activity activity, Row[] rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        Row row = rows[position];
        v.setBackgroundColor(position == selectedIndex ? Color.LTGRAY : Color.TRANSPARENT);
        ((TextView) v.findViewById(R.id.textName)).setText(row == null ? "" : row.name + "  " + row.count + " / " + row.maxCount);
        return v;
    }
}
