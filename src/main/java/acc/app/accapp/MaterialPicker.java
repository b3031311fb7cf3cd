/*
 * Opens a search dialog over POS materials as soon as it is constructed and reports the touched
 * material through listener. The constructor fixes the store and the price column once, wires the
 * list and the search field, and runs an empty search. Every text change runs search again. search
 * rebuilds guids and the list adapter together, so a touched position always indexes the matching
 * GUID.
 */
package acc.app.accapp;

import app.main.AppSettings;

import account.db.arbdatabase.AfterTextWatcher;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.DbOptions;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Dialog that picks a POS material by name, code or barcode. Each row shows the price at the
 * priceType level (its Materials column) and the stock (StoresInventory and StoresPos) of the
 * screen's store; a merged pattern, or a screen without a store, uses the pattern's store. The
 * GUID of the picked material goes to listener.
 */
public final class MaterialPicker {

    public interface SelectionListener {
        void onSelect(String guid);
    }

    /**
     * Set by the caller after construction; while it is null, a touch only closes the dialog.
     */
    public SelectionListener listener;
    public final PosSales screen;
    public final String storeGuid;
    /**
     * Column name from AppDatabase.priceField, put straight into the SELECT text of each search.
     */
    public final String priceColumn;
    public final Dialog dialog;
    public ListView listView;
    /**
     * Parallel to the rows of listView and replaced by each search.
     */
    public String[] guids = new String[0];

    public MaterialPicker(PosSales screen, String patternStoreGuid, String selectedStoreGuid, int priceType,
                          boolean mergedPattern) {
        this.screen = screen;
        // For example, with mergedPattern false and a store chosen on the screen, that store is
        // used. With mergedPattern true, the pattern's store is used whatever is selected.
        this.storeGuid = (mergedPattern || selectedStoreGuid.equals("00000000-0000-0000-0000-000000000000"))
                ? patternStoreGuid : selectedStoreGuid;
        this.priceColumn = AppDatabase.priceField(priceType);
        this.dialog = new Dialog(screen);
        try {
            dialog.requestWindowFeature(1);
            // The layout depends on DbOptions.isServerOnline.
            dialog.setContentView(DbOptions.isServerOnline ? R.layout.arb_db_search_table_big : R.layout.arb_db_search_table_small);
            dialog.setCanceledOnTouchOutside(true);
            dialog.findViewById(R.id.imageAdd).setVisibility(View.GONE);
            dialog.findViewById(R.id.imageBarcode).setVisibility(View.GONE);
            listView = (ListView) dialog.findViewById(R.id.listArbSearch);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the listener is called.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onSelect(guids[position]);
                    }
                }
            });
            ArbDBEditText searchEdit = (ArbDBEditText) dialog.findViewById(R.id.editArbSearch);
            searchEdit.addTextChangedListener(new AfterTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    search(editable.toString());
                }
            });
            // Initial search with empty text: every visible POS material, up to the page size.
            search("");
            dialog.show();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1210", e);
        }
    }

    public final void search(String text) {
        try {
            String sql = " select Materials.GUID, Materials.Code, Materials." + AppDatabase.getNameField() + " as Name, "
                    + " Materials." + priceColumn + " as Price, "
                    + " Coalesce(StoresInventory.Qty, 0) + Coalesce(StoresPos.Qty, 0) as Warehouse from Materials "
                    + " left join StoresInventory on StoresInventory.MaterialGUID = Materials.GUID and (StoresInventory.StoreGUID = ?) "
                    + " left join StoresPos on StoresPos.MaterialGUID = Materials.GUID and (StoresPos.StoreGUID = ?) "
                    + " where (Materials.IsView = 1) and (Materials.IsViewPos = 1) ";
            ArrayList<String> args = new ArrayList<String>();
            // Bound twice, once for each join's ?, before the optional search arguments.
            args.add(storeGuid);
            args.add(storeGuid);
            // Blank or whitespace-only text adds no filter. Otherwise, for example, " 12 " matches
            // names containing 12, or a Code or Barcode that is exactly 12.
            if (!text.trim().equals("")) {
                sql += " and ((Materials." + AppDatabase.getNameField() + " LIKE ?) or (Materials.Code = ?) or (Materials.Barcode = ?)) ";
                args.add("%" + text.trim() + "%");
                args.add(text.trim());
                args.add(text.trim());
            }
            // The sort follows DbOptions.isSortSearchName: by name, otherwise by code.
            sql += DbOptions.isSortSearchName ? " order by Name " : " order by Materials.Code ";
            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<String> found = new ArrayList<String>();
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, args.toArray(new String[0]));
            try {
                // Reading stops at DbOptions.pageSize rows, so later matches are not shown.
                for (c.moveToFirst(); !c.isAfterLast() && rows.size() < DbOptions.pageSize; c.moveToNext()) {
                    found.add(c.getGuid("GUID"));
                    // Warehouse adds both stock tables for the store, with 0 where a table has no
                    // row; for example, 5 and 2 show as 7.
                    rows.add(c.getStr("Code") + "   " + c.getStr("Name") + "   "
                            + AppSettings.formatAmount(c.getDouble("Price"), false) + "   "
                            + AppSettings.formatQuantity(c.getDouble("Warehouse"), false));
                }
            } finally {
                c.close();
            }
            guids = found.toArray(new String[0]);
            listView.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1211", e);
        }
    }
}
