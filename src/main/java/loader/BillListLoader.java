package loader;

import acc.app.accapp.RoleSystem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbSQL;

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
        loadRows(query, holdColumn, nameColumn, selected, "Acc464", "Acc464");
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
