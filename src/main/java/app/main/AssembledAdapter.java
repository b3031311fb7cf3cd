/*
 * Lists the components of the material parentGuid and edits them in the AssembleMaterial table.
 * load reads the component rows, joined to Materials for their names and ordered by Number, into
 * items and itemCount, which every other method and the list rows read. insert, changeQty and
 * remove each write to the database first and then call refresh, which reloads the rows and tells
 * the list on the UI thread. addItem opens a material search whose pick goes to insert, and
 * getView wires each row's plus, minus and remove buttons to changeQty and remove.
 */
package app.main;

import acc.app.accapp.CardMaterials;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.SearchDialogHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The components of an assembled material (AssembleMaterial rows of parentGuid): a row's plus and
 * minus change its quantity by one, remove deletes it, and addItem picks a material to add.
 */
public final class AssembledAdapter extends BaseAdapter {

    /**
     * One list row: guid is the AssembleMaterial row's own GUID (the key that changeQty and remove
     * update by), not the material's GUID.
     */
    public static final class Component {
        public String guid;
        public String name;
        public double qty;
    }

    public final CardMaterials card;
    public final ListView listView;
    public final String parentGuid;
    public Component[] items = new Component[0];
    /**
     * How many entries of items were filled by the last successful load; getCount returns this,
     * not items.length.
     */
    public int itemCount = 0;

    public AssembledAdapter(CardMaterials card, ListView listView, String parentGuid) {
        this.card = card;
        this.listView = listView;
        this.parentGuid = parentGuid;
        // The rows are read at once, on the thread that builds the adapter.
        load();
    }

    public final void load() {
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select AssembleMaterial.GUID, AssembleMaterial.Qty, Materials." + AppDatabase.getNameField()
                    + " as Name from AssembleMaterial inner join Materials on Materials.GUID = AssembleMaterial.MaterialGUID "
                    + " where AssembleMaterial.ParentGUID = ? order by AssembleMaterial.Number ", parentGuid);
            // The array is sized from the row count, and the n < list.length test stops the loop
            // from running past it.
            Component[] list = new Component[c.getCountRow()];
            int n = 0;
            for (c.moveToFirst(); !c.isAfterLast() && n < list.length; c.moveToNext()) {
                Component item = new Component();
                item.guid = c.getGuid("GUID");
                item.qty = c.getDouble("Qty");
                item.name = c.getStr("Name");
                list[n++] = item;
            }
            // Both fields are replaced only after every row is read, so a failed load keeps the
            // previous list shown.
            items = list;
            itemCount = n;
        } catch (Exception e) {
            ArbGlobal.addError("Acc215", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc215", e);
                }
            }
        }
    }

    /**
     * Opens the materials search; the picked material is added.
     */
    public final void addItem(boolean showSearch) {
        final SearchDialogHelper helper = new SearchDialogHelper(card);
        helper.searchColumn = AppDatabase.getNameField();
        helper.codeColumn = "Code";
        helper.barcodeColumn = "Barcode";
        helper.orderBy = AppDatabase.getNameField();
        helper.itemPicked = new SearchDialogHelper.OnItemPicked() {
            @Override
            public void onPicked(String materialGuid) {
                insert(materialGuid);
            }
        };
        // With showSearch false the helper is set up but nothing opens, so nothing is added.
        if (showSearch) {
            helper.showSearch(AppDatabase.getDb(), " select GUID, Code, " + AppDatabase.getNameField()
                    + " as Name from Materials where (IsView = 1) ", false);
        }
    }

    /**
     * Adds the material with quantity 1; a material is not a component of itself.
     */
    public final void insert(String materialGuid) {
        // A material cannot be one of its own components: picking the parent itself writes
        // nothing.
        if (materialGuid.equals(parentGuid)) {
            return;
        }
        try {
            ArbDbStatement st = AppDatabase.getDb().compileStatement(" insert into AssembleMaterial (Number, GUID, ParentGUID, MaterialGUID, Qty, Unity) values (?, ?, ?, ?, ?, ?) ");
            // The new row is numbered after the rows loaded: with 3 components it gets Number 4,
            // so load's order by Number lists it last.
            st.bindInt(1, itemCount + 1);
            st.bindGuid(2, ArbSQLGlobal.newGuid());
            st.bindGuid(3, parentGuid);
            st.bindGuid(4, materialGuid);
            st.bindDouble(5, 1);
            st.bindInt(6, 0);
            st.executeInsert();
            refresh();
        } catch (Exception e) {
            ArbGlobal.addError("Acc765", e);
        }
    }

    public final void changeQty(int position, double delta) {
        try {
            double qty = items[position].qty + delta;
            // A change that would reach zero or less is dropped without a write: 1 minus 1 gives 0
            // and is ignored, while 1.5 minus 1 gives 0.5 and is saved.
            if (qty <= 0) {
                return;
            }
            ArbDbStatement st = AppDatabase.getDb().compileStatement(" update AssembleMaterial set Qty = ? where GUID = ? ");
            st.bindDouble(1, qty);
            st.bindGuid(2, items[position].guid);
            st.executeUpdate();
            refresh();
        } catch (Exception e) {
            ArbGlobal.addError("Acc765", e);
        }
    }

    public final void remove(int position) {
        try {
            ArbDbStatement st = AppDatabase.getDb().compileStatement(" delete from AssembleMaterial where GUID = ? ");
            st.bindGuid(1, items[position].guid);
            st.executeUpdate();
            refresh();
        } catch (Exception e) {
            ArbGlobal.addError("Acc765", e);
        }
    }

    /**
     * The reload runs on the calling thread; only notifyDataSetChanged is posted to the UI thread,
     * where the list must learn of the change.
     */
    private void refresh() {
        load();
        card.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A row layout is inflated only when the list has no old row to reuse.
            v = LayoutInflater.from(card).inflate(R.layout.arb_db_row, parent, false);
        }
        ((TextView) v.findViewById(R.id.textNumberAdapter)).setText(Integer.toString(position + 1));
        ((TextView) v.findViewById(R.id.textNameAdapter)).setText(items[position].name);
        ((TextView) v.findViewById(R.id.textQtyAdapter)).setText(AppSettings.formatQuantity(items[position].qty, true));
        // The listeners are set again on every bind, because a reused row would otherwise keep the
        // position of the row it showed before.
        v.findViewById(R.id.imagePlusAdapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeQty(position, 1);
            }
        });
        v.findViewById(R.id.imageDecreasedAdapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeQty(position, -1);
            }
        });
        v.findViewById(R.id.imageRemoveAdapter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remove(position);
            }
        });
        return v;
    }
}
