package adapters;

import account.db.arbdatabase.ArbCallbacks;
import account.db.arbdatabase.ArbCursorAdapter;
import account.db.arbdatabase.ArbListAdapter;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.ListRow;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * The rows of a search or pick dialog, loaded from a query; the row picked goes to listener (a
 * search-result listener, or a list listener that takes the row's name). Besides the columns every
 * list reads, a row carries Price, the held quantity, Fact, UnityID and UnityName, Extra1GUID (the
 * row's linked GUID) and Notes when the query gives them. kind tells the lists apart.
 */
public class ItemAdapter extends ArbCursorAdapter {
    /**
     * The list of a quick-price row (Prices): one row per non-zero price of Price0..Price14.
     */
    public static final int QUICK_PRICES = 14;

    public final int kind;
    private final java.util.ArrayList<BillRow> quickPrices = new java.util.ArrayList<BillRow>();
    public String title = "";
    public Object listener;
    public int count = 0;

    public ItemAdapter(int kind) {
        this.kind = kind;
    }

    public final void load(Object owner, Dialog dialog, ArbDbSQL db, String query, boolean showCode, String holdColumn,
                           String nameColumn, int selected, boolean bigRows) {
        open(owner, dialog, db, query, showCode, holdColumn, nameColumn, selected, bigRows);
        if (kind == QUICK_PRICES) {
            rows = quickPrices.toArray(new BillRow[0]);
            rowCount = rows.length;
        }
        count = rowCount;
        if (!title.equals("")) {
            dialog.setTitle(title);
        }
    }

    @Override
    public void bindRow(ArbDbCursor cursor, int row) {
        try {
            if (kind == QUICK_PRICES) {
                for (int i = 0; i <= 14; i++) {
                    if (cursor.isFieldFound("Price" + i) && cursor.getDouble("Price" + i) != 0) {
                        BillRow price = new BillRow();
                        price.position = quickPrices.size();
                        price.price = cursor.getStr("Price" + i);
                        price.name = app.main.AppSettings.formatAmount(cursor.getDouble("Price" + i), true);
                        price.label = price.name;
                        quickPrices.add(price);
                    }
                }
                return;
            }
            BillRow r = rows[row];
            r.label = r.name;
            if (cursor.isFieldFound("Price")) r.price = cursor.getStr("Price");
            if (cursor.isFieldFound("Hold")) r.quantity = cursor.getStr("Hold");
            else if (cursor.isFieldFound("Qty")) r.quantity = cursor.getStr("Qty");
            if (cursor.isFieldFound("Fact")) r.unitFactor = cursor.getStr("Fact");
            if (cursor.isFieldFound("UnityID")) r.unitType = cursor.getStr("UnityID");
            if (cursor.isFieldFound("UnityName")) r.unitName = cursor.getStr("UnityName");
            if (cursor.isFieldFound("Extra1GUID")) r.linkedGuid = cursor.getGuid("Extra1GUID");
            if (cursor.isFieldFound("Notes")) r.message = cursor.getStr("Notes");
        } catch (Exception e) {
            arb.mhm.arbstandard.ArbGlobal.addError("DB532", e);
        }
    }

    @Override
    public void onRowClick(BillRow row) {
        if (listener instanceof ArbCallbacks.SearchResultListener) {
            ((ArbCallbacks.SearchResultListener) listener).onResult(row);
        } else if (listener instanceof ArbListAdapter.OnSelect) {
            ListRow picked = new ListRow();
            picked.name = row.name;
            ((ArbListAdapter.OnSelect) listener).onSelect(picked);
        }
    }

    /**
     * The list the rows are shown in takes taps from here, whichever dialog layout it is in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof ListView && !(((ListView) parent).getOnItemClickListener() instanceof RowClick)) {
            ((ListView) parent).setOnItemClickListener(new RowClick());
        }
        return super.getView(position, convertView, parent);
    }

    public final class RowClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickRow(position);
        }
    }
}
