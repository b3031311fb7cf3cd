package loader;

import acc.app.accapp.RoleSystem;

import account.db.arbdatabase.BillRow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The rows of a query shown in a screen's own list (not a dialog); the row tapped goes to
 * callback. Columns as in the search lists: Number, Code, Name (or nameColumn), GUID, Amount and
 * the held column.
 */
public final class BillListLoader extends account.db.arbdatabase.ArbCursorAdapter {

    public final void load(RoleSystem owner, Object dialog, ArbDbSQL db, String query, boolean showCode, String holdColumn,
                           String nameColumn, int selected, boolean bigRows) {
        this.context = owner;
        this.db = db;
        this.showCode = showCode;
        applyDefaults();
        ArbDbCursor cursor = null;
        try {
            cursor = db.rawQuery(query);
            BillRow[] loaded = new BillRow[cursor.getCountRow()];
            int n = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast() && n < loaded.length; cursor.moveToNext()) {
                BillRow row = new BillRow();
                row.position = cursor.isFieldFound("Number") ? cursor.getInt("Number") : n;
                row.code = cursor.isFieldFound("Code") ? cursor.getStr("Code") : "";
                row.name = cursor.isFieldFound("Name") ? cursor.getStr("Name")
                        : (cursor.isFieldFound(nameColumn) ? cursor.getStr(nameColumn) : "");
                if (cursor.isFieldFound("GUID")) row.guid = cursor.getGuid("GUID");
                if (cursor.isFieldFound("Amount")) row.amountText = cursor.getStr("Amount");
                if (!holdColumn.equals("") && cursor.isFieldFound(holdColumn)) row.value = cursor.getStr(holdColumn);
                loaded[n++] = row;
            }
            rows = loaded;
            rowCount = n;
        } catch (Exception e) {
            ArbGlobal.addError("Acc464", e);
            rows = new BillRow[0];
            rowCount = 0;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc464", e);
                }
            }
        }
        selectedPosition = selected < rowCount ? selected : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView && ((ListView) parent).getOnItemClickListener() == null) {
            ((ListView) parent).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> list, View view, int row, long id) {
                    clickRow(row);
                }
            });
        }
        return super.getView(position, convertView, parent);
    }
}
