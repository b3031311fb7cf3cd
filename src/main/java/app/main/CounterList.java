package app.main;

import android.app.Activity;

/**
 * A list of counters: each row counts taps up to its maximum (see ListItemClickListener), and the
 * last tapped row is marked.
 */
public final class CounterList extends TextRowAdapter {

    public static final class Row {
        public String name = "";
        public int count = 0;
        public int maxCount = 0;
    }

    public final Activity activity;
    public final Row[] rows;
    public int selectedIndex = -1;

    public CounterList(Activity activity, Row[] rows) {
        super(activity);
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public Object[] getRows() {
        return rows;
    }

    @Override
    public int getMarkedRow() {
        return selectedIndex;
    }

    @Override
    public String getRowText(int position) {
        Row row = rows[position];
        return row == null ? "" : row.name + "  " + row.count + " / " + row.maxCount;
    }
}
