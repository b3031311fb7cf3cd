/*
 * Loads the rows of a query into a search dialog's list and draws them. open keeps the dialog,
 * database and showCode, runs the subclass's applyDefaults, then loadRows, then binds the dialog's
 * listArbSearch list to this adapter with tap and long-press handlers. loadRows fills rows,
 * rowCount and selectedPosition, which getCount, getView and clickRow then read. Each getView
 * draws one row from layoutId or from views built in code, and wires its icon to onRowCancel. A
 * tap, long press or icon tap runs the matching subclass hook and then redraws the list.
 */
package account.db.arbdatabase;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Lists the rows of a query in a search dialog. The query gives Number, Code, Name and GUID, and
 * may give Amount. Rows use layoutId when it names a layout, else a row built in code. A tap on a row calls onRowClick and hands the row to callback; a long press
 * calls onRowReset and a tap on the row's icon onRowCancel. Subclasses set layoutId and iconId in
 * applyDefaults, pick the database in openDatabase and adjust each loaded row in bindRow.
 */
public class ArbCursorAdapter extends ListAdapterBase {

    public Context context;
    public Dialog dialog;
    public ArbDbSQL db;
    /**
     * Sized from the cursor's row count. Entries past rowCount, or left unset because the cursor
     * ended early, stay null, which is why the handlers check for null.
     */
    public BillRow[] rows = new BillRow[0];
    /**
     * Index into rows of the row drawn as selected; -1 marks none.
     */
    public int selectedPosition = -1;
    /**
     * 0 means rows are built in code. A non-zero value is also the tag that lets layoutRow reuse
     * an inflated row.
     */
    public int layoutId = 0;
    public int iconId = 0;
    public boolean showCode = true;
    public ArbCallbacks.SearchResultListener callback;

    public void applyDefaults() {
    }

    /**
     * loadRows calls this for every query, so a subclass can return a different database than the
     * one open stored.
     */
    public ArbDbSQL openDatabase() {
        return db;
    }

    /**
     * Called once per loaded row after it is stored in rows[row], while the cursor still points at
     * that row.
     */
    public void bindRow(ArbDbCursor cursor, int row) {
    }

    /**
     * When false, taps, long presses and icon taps are all ignored.
     */
    public boolean isEnabled() {
        return true;
    }

    public void onRowClick(BillRow row) {
    }

    public void onRowReset(BillRow row) {
    }

    public void onRowCancel(BillRow row) {
    }

    /**
     * Loads the rows of query into the list of dialog. nameColumn is the column shown as the
     * name when the query has no Name column, and selected the row to mark (-1 for none).
     */
    public final void open(Object owner, Dialog dialog, ArbDbSQL db, String query, boolean showCode, String holdColumn,
                           String nameColumn, int selected, boolean bigRows) {
        this.dialog = dialog;
        this.context = dialog.getContext();
        this.db = db;
        this.showCode = showCode;
        // Runs before loadRows and before any row is drawn, so the subclass's layoutId, iconId and
        // database choice are in place for both.
        applyDefaults();
        loadRows(query, holdColumn, nameColumn, selected, "DB530", "DB531");
        ListView list = dialog.findViewById(R.id.listArbSearch);
        // With no such list in the dialog, the rows are still loaded but nothing is shown.
        if (list != null) {
            list.setAdapter(this);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickRow(position);
                }
            });
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning false leaves the press unconsumed, so the list treats it as not
                    // handled.
                    if (!isEnabled() || rows[position] == null) {
                        return false;
                    }
                    onRowReset(rows[position]);
                    // Redraws the list after the subclass hook, which may have changed the row.
                    notifyDataSetChanged();
                    return true;
                }
            });
        }
    }

    /**
     * Reads the rows of query (columns Number, Code, Name or else nameColumn, GUID, Amount and
     * holdColumn) and marks the row selected (-1 for none).
     */
    public final void loadRows(String query, String holdColumn, String nameColumn, int selected, String errorCode,
                               String closeErrorCode) {
        ArbDbCursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(query);
            BillRow[] loaded = new BillRow[cursor.getCountRow()];
            int count = 0;
            // Stops at the array's size even if the cursor yields more rows than it first counted.
            for (cursor.moveToFirst(); !cursor.isAfterLast() && count < loaded.length; cursor.moveToNext()) {
                BillRow row = new BillRow();
                // Without a Number column the load index is used, so the third row read gets 2.
                row.position = cursor.isFieldFound("Number") ? cursor.getInt("Number") : count;
                row.code = cursor.isFieldFound("Code") ? cursor.getStr("Code") : "";
                if (cursor.isFieldFound("Name")) {
                    row.name = cursor.getStr("Name");
                } else if (!nameColumn.equals("") && cursor.isFieldFound(nameColumn)) {
                    row.name = cursor.getStr(nameColumn);
                }
                if (cursor.isFieldFound("GUID")) {
                    row.guid = cursor.getGuid("GUID");
                }
                if (cursor.isFieldFound("Amount")) {
                    row.amountText = cursor.getStr("Amount");
                }
                if (!holdColumn.equals("") && cursor.isFieldFound(holdColumn)) {
                    row.value = cursor.getStr(holdColumn);
                }
                loaded[count] = row;
                bindRow(cursor, count);
                count++;
            }
            rows = loaded;
            rowCount = count;
        } catch (Exception ex) {
            ArbGlobal.addError(errorCode, ex);
            rows = new BillRow[0];
            rowCount = 0;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    ArbGlobal.addError(closeErrorCode, ex);
                }
            }
        }
        // A selection past the loaded rows is dropped: selected 5 with 3 rows gives -1.
        selectedPosition = selected < rowCount ? selected : -1;
    }

    public final void clickRow(int position) {
        // Positions outside the loaded rows, and null gaps, are ignored.
        if (!isEnabled() || position < 0 || position >= rowCount || rows[position] == null) {
            return;
        }
        selectedPosition = position;
        BillRow row = rows[position];
        // onRowClick runs before the redraw and before callback, so changes the subclass makes to
        // the row reach both.
        onRowClick(row);
        notifyDataSetChanged();
        if (callback != null) {
            callback.onResult(row);
        }
    }

    @Override
    public int getCount() {
        return rowCount;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        BillRow row = rows[position];
        // layoutRow returns null when layoutId names no layout, and the row is then built in code.
        View view = layoutId != 0 ? layoutRow(convertView, parent, row) : null;
        if (view == null) {
            view = builtRow(convertView, row);
        }
        // Both row builders tag their remove icon "icon", so one lookup finds it in either kind of
        // row.
        ImageView icon = view.findViewWithTag("icon");
        if (icon != null) {
            if (iconId != 0) {
                icon.setImageResource(iconId);
                icon.setVisibility(View.VISIBLE);
                // The listener captures this position and is set again each time a reused view is
                // bound, so it always acts on the row the view now shows.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEnabled() && rows[position] != null) {
                            onRowCancel(rows[position]);
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        view.setSelected(position == selectedPosition);
        return view;
    }

    /**
     * A row from layoutId, filled through its number, name and price texts; null when layoutId is
     * not a layout.
     */
    private View layoutRow(View convertView, ViewGroup parent, BillRow row) {
        View view = convertView;
        // Reuses convertView only if it carries this Integer tag. Built rows carry the String tag
        // "built", so they never match and are not reused here.
        if (view == null || !Integer.valueOf(layoutId).equals(view.getTag())) {
            try {
                view = android.view.LayoutInflater.from(context).inflate(layoutId, parent, false);
            } catch (android.content.res.Resources.NotFoundException ex) {
                return null;
            }
            view.setTag(layoutId);
        }
        // With showCode false the code text is blanked, whereas builtRow hides the code view
        // instead.
        setText(view, R.id.textNumberAdapter, showCode ? row.code : "");
        setText(view, R.id.textNameAdapter, row.name);
        setText(view, R.id.textPriceAdapter, row.amountText);
        ImageView icon = view.findViewById(R.id.imageRemoveAdapter);
        if (icon != null) {
            // Tags the remove icon so getView's lookup by tag finds it.
            icon.setTag("icon");
        }
        return view;
    }

    private static void setText(View view, int id, String text) {
        View child = view.findViewById(id);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
    }

    /**
     * A row of icon, code, name and amount built in code.
     */
    private View builtRow(View convertView, BillRow row) {
        LinearLayout layout;
        // Reuses only a layout this method built, which is recognised by its "built" tag.
        if (convertView instanceof LinearLayout && "built".equals(convertView.getTag())) {
            layout = (LinearLayout) convertView;
        } else {
            layout = new LinearLayout(context);
            layout.setTag("built");
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(8, 12, 8, 12);
            ImageView icon = new ImageView(context);
            icon.setTag("icon");
            TextView code = new TextView(context);
            code.setPadding(8, 0, 8, 0);
            TextView name = new TextView(context);
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            layout.addView(icon);
            layout.addView(code);
            layout.addView(name);
            // The order of the added views fixes the indices read below: child 1 is the code, 2
            // the name and 3 the amount.
            layout.addView(new TextView(context));
        }
        TextView code = (TextView) layout.getChildAt(1);
        code.setVisibility(showCode ? View.VISIBLE : View.GONE);
        // A row can be null when the cursor gave fewer rows than counted, and it is then drawn
        // with empty texts.
        code.setText(row == null ? "" : row.code);
        ((TextView) layout.getChildAt(2)).setText(row == null ? "" : row.name);
        ((TextView) layout.getChildAt(3)).setText(row == null ? "" : row.amountText);
        return layout;
    }
}
