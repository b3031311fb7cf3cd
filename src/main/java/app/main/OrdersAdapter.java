/*
 * Loads the open POS orders once, in the constructor, into rows and count, and serves them as text
 * rows through the TextRowAdapter methods. The static lastCount is shared by every instance, so
 * each new load is compared with the one before it to set playSound. getGuidList turns the same
 * rows into a quoted list for other SQL.
 */
package app.main;

import acc.app.accapp.PosOrder;
import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * The open orders of the orders screen: POS bills with lines not printed yet (of the screen's part
 * when one is set), oldest first. playSound is set when there are more orders than at the last
 * load.
 */
public final class OrdersAdapter extends TextRowAdapter {

    public static final class OrderRow {
        public String guid;
        public int number;
        /**
         * Number of lines of the bill that are not printed yet and, when a part is set, belong to
         * that part.
         */
        public int items;
    }

    /**
     * Orders found by the last load of any orders screen.
     */
    public static int lastCount = 0;

    public final PosOrder activity;
    public OrderRow[] rows = new OrderRow[0];
    public int count = 0;
    public boolean playSound = false;

    public OrdersAdapter(PosOrder activity) {
        super(activity);
        this.activity = activity;
        ArbDbCursor c = null;
        try {
            ArrayList<String> args = new ArrayList<String>();
            String sql = " select Pos.GUID, Pos.NumberDay, Pos.DateTime, count(PosItems.GUID) as Items from Pos "
                    + " inner join PosItems on PosItems.ParentGUID = Pos.GUID "
                    + " inner join Materials on Materials.GUID = PosItems.MaterialGUID "
                    + " where (Pos.IsRecycleBin = 0) and (PosItems.Printer = 0) ";
            // ZERO_GUID means no part is chosen, so lines of every part are counted; otherwise the
            // part is bound as a parameter.
            if (!SettingsActivity.partDef.equals(AppContext.ZERO_GUID)) {
                sql += " and (Materials.PartGUID = ?) ";
                args.add(SettingsActivity.partDef);
            }
            sql += " group by Pos.GUID, Pos.NumberDay, Pos.DateTime order by Pos.DateTime ";
            c = AppDatabase.getDb().rawQuery(sql, args.toArray(new String[0]));
            rows = new OrderRow[c.getCountRow()];
            // The count guard keeps writes inside the array sized from the cursor's row count.
            for (c.moveToFirst(); !c.isAfterLast() && count < rows.length; c.moveToNext()) {
                OrderRow row = new OrderRow();
                row.guid = c.getGuid("GUID");
                row.number = c.getInt("NumberDay");
                row.items = c.getInt("Items");
                rows[count++] = row;
            }
        } catch (Exception e) {
            // On failure count keeps the rows read so far, and only those are shown.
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
        // Example: with lastCount 3 and 4 orders found, playSound is true and lastCount becomes 4;
        // a reload that again finds 4 gives false.
        playSound = count > lastCount;
        lastCount = count;
    }

    /**
     * The orders as a quoted list for an SQL "in (...)", "" when there are none.
     */
    public final String getGuidList() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (s.length() > 0) {
                s.append(", ");
            }
            // Single quotes inside a GUID are doubled; GUIDs A and B give 'A', 'B'.
            s.append('\'').append(rows[i].guid.replace("'", "''")).append('\'');
        }
        return s.toString();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object[] getRows() {
        return rows;
    }

    @Override
    public String getRowText(int position) {
        // Example: bill number 7 with 3 open lines reads as the localized word for bill followed
        // by "7 (3)".
        return AppDatabase.getLang(R.string.bill) + " " + rows[position].number
                + " (" + rows[position].items + ")";
    }
}
