/*
 * Loads the unprinted order lines of the given POS bills into an array once, in the constructor,
 * and serves them to the base adapter as text rows with at most one marked row. The query runs
 * only when guids is non-blank, and it filters by the configured part unless that part is the zero
 * GUID. The constructor also installs a click listener that toggles selectedIndex. getSelectedGuid
 * and getGuidList expose the selection and the whole listed set to the caller.
 */
package app.main;

import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.AppDatabase;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.ArrayList;

/**
 * The lines not printed yet of the orders in guids (a quoted list of POS bill GUIDs), of the
 * screen's part when one is set. A tap selects a line, a second tap on it clears the selection.
 */
public final class PosPrintAdapter extends TextRowAdapter {

    public static final class LineRow {
        public String guid;
        public int number;
        public String name;
        public double qty;
        public String notes;
    }

    public final PosPrintList activity;
    public final String guids;
    public LineRow[] rows = new LineRow[0];
    /**
     * -1 means nothing is selected; getMarkedRow passes this value to the base adapter.
     */
    public int selectedIndex = -1;

    public PosPrintAdapter(PosPrintList activity, String guids, ListView listView) {
        super(activity);
        this.activity = activity;
        this.guids = guids;
        // guids goes into the "in (...)" text as given, so it must already be a quoted,
        // comma-separated list. A blank value leaves rows as the empty array.
        if (!guids.trim().equals("")) {
            ArbDbCursor c = null;
            try {
                ArrayList<String> args = new ArrayList<String>();
                String sql = " select PosItems.GUID, Pos.NumberDay, Materials." + AppDatabase.getNameField() + " as Name, "
                        + " PosItems.Qty, PosItems.Notes from PosItems "
                        + " inner join Pos on Pos.GUID = PosItems.ParentGUID "
                        + " inner join Materials on Materials.GUID = PosItems.MaterialGUID "
                        + " where (PosItems.Printer = 0) and PosItems.ParentGUID in (" + guids + ") ";
                // The part placeholder is the only bound argument, so args is empty when no part
                // is configured.
                if (!SettingsActivity.partDef.equals(AppContext.ZERO_GUID)) {
                    sql += " and (Materials.PartGUID = ?) ";
                    args.add(SettingsActivity.partDef);
                }
                sql += " order by Pos.DateTime, PosItems.Number ";
                c = AppDatabase.getDb().rawQuery(sql, args.toArray(new String[0]));
                rows = new LineRow[c.getCountRow()];
                int i = 0;
                // The i bound stops filling if the cursor yields more rows than the count the
                // array was sized from.
                for (c.moveToFirst(); !c.isAfterLast() && i < rows.length; c.moveToNext()) {
                    LineRow row = new LineRow();
                    row.guid = c.getGuid("GUID");
                    row.number = c.getInt("NumberDay");
                    row.name = c.getStr("Name");
                    row.qty = c.getDouble("Qty");
                    row.notes = c.getStr("Notes");
                    rows[i++] = row;
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc271", e);
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc271", e);
                    }
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row again clears it: taps on row 2 then row 2 give 2 and
                // then -1. The redraw lets the base adapter show the new mark.
                selectedIndex = selectedIndex == position ? -1 : position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The selected line, the zero GUID when none is selected.
     */
    public final String getSelectedGuid() {
        // The bounds check also covers -1 and an index left over from an earlier row set.
        return selectedIndex >= 0 && selectedIndex < rows.length ? rows[selectedIndex].guid : AppContext.ZERO_GUID;
    }

    /**
     * The listed lines as a quoted list for an SQL "in (...)" (the zero GUID when empty).
     */
    public final String getGuidList() {
        StringBuilder s = new StringBuilder();
        for (LineRow row : rows) {
            if (s.length() > 0) {
                s.append(", ");
            }
            // Single quotes inside a GUID are doubled so each value stays one SQL literal; rows a
            // and b give 'a', 'b'.
            s.append('\'').append(row.guid.replace("'", "''")).append('\'');
        }
        // An empty list would make "in ()" invalid SQL, so the quoted zero GUID is returned
        // instead.
        return s.length() == 0 ? "'" + AppContext.ZERO_GUID + "'" : s.toString();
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
        LineRow row = rows[position];
        String text = row.number + "  " + AppSettings.formatQuantity(row.qty, true) + " x " + row.name;
        // Notes, when present, go on a second line below the day number, formatted quantity, " x "
        // and material name.
        if (!row.notes.equals("")) {
            text += "\n" + row.notes;
        }
        return text;
    }
}
