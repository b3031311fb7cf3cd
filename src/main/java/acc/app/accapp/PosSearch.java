/*
 * Searches the visible materials by text and lists each match as its code, its name and the price
 * from the customer-screen price column. Every change to the search box reruns search. A barcode
 * scan started from the barcode icon writes its result into that same box, so scanned codes reach
 * search through the same watcher. Closing the window may ask for confirmation first.
 */
package acc.app.accapp;

import app.main.AppSettings;

import account.db.arbdatabase.AfterTextWatcher;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Search window: looks up visible materials by name, code or barcode (typed or scanned) and lists
 * them with the price column of the customer screen.
 */
public class PosSearch extends BaseActivity {

    public ArbDBEditText searchEdit;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DbOptions.isServerOnline picks the layout: the big search table when it is true, the
        // small one otherwise.
        setContentView(DbOptions.isServerOnline ? R.layout.arb_db_search_table_big : R.layout.arb_db_search_table_small);
        try {
            setLayoutColorAndLang();
            // The add icon of the shared search layout is hidden, since this window only searches.
            findViewById(R.id.imageAdd).setVisibility(View.GONE);
            listView = (ListView) findViewById(R.id.listArbSearch);
            searchEdit = (ArbDBEditText) findViewById(R.id.editArbSearch);
            searchEdit.addTextChangedListener(new AfterTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    search(editable.toString());
                }
            });
            ImageView barcode = (ImageView) findViewById(R.id.imageBarcode);
            barcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 6 is the value onActivityResult checks before it takes the
                    // scanned text.
                    AppDatabase.startBarcodeScan(PosSearch.this, 6);
                }
            });
            // The empty text applies no filter, so the list is filled as soon as the window opens.
            search("");
        } catch (Exception e) {
            ArbGlobal.addError("Acc1200", e);
        }
    }

    /**
     * Lists up to pageSize (the showMaxSearch option) materials matching the text (all with an empty text).
     */
    public final void search(String text) {
        try {
            // The price column's name is looked up by DbOptions.indexPriceScreen and joined into
            // the SQL text, while the search values are bound as arguments.
            String priceColumn = HoldNames.names[DbOptions.indexPriceScreen];
            String sql = " select Code, " + AppDatabase.getNameField() + " as Name, " + priceColumn + " as Price from Materials "
                    + " where (IsView = 1) ";
            ArrayList<String> args = new ArrayList<String>();
            // Blank or space-only text adds no filter. Otherwise the trimmed text fills seven
            // placeholders: one %text% LIKE pattern on the name, then six exact matches on Code
            // and the five barcode columns. For "cola" the arguments are %cola% followed by cola
            // six times.
            if (!text.trim().equals("")) {
                sql += " and ((" + AppDatabase.getNameField() + " LIKE ?) or (Code = ?) or (Barcode = ?) or (Barcode2 = ?) "
                        + " or (Barcode3 = ?) or (Barcode4 = ?) or (Barcode5 = ?)) ";
                args.add("%" + text.trim() + "%");
                for (int i = 0; i < 6; i++) {
                    args.add(text.trim());
                }
            }
            sql += DbOptions.isSortSearchName ? " order by Name " : " order by Code ";
            ArrayList<String> rows = new ArrayList<String>();
            ArbDbCursor c = AppDatabase.getDb().rawQuery(sql, args.toArray(new String[0]));
            try {
                // Reading stops once DbOptions.pageSize rows are kept, so a pageSize of zero or
                // less gives an empty list.
                for (c.moveToFirst(); !c.isAfterLast() && rows.size() < DbOptions.pageSize; c.moveToNext()) {
                    rows.add(c.getStr("Code") + "   " + c.getStr("Name") + "   "
                            + AppSettings.formatAmount(c.getDouble("Price"), false));
                }
            } finally {
                c.close();
            }
            // Each search sets a new adapter, so the list shows only the latest result.
            listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            ArbGlobal.addError("Acc1201", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code of the barcode scan started above.
        if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            // Setting the text fires the watcher, so a scanned code is searched exactly like typed
            // text.
            searchEdit.setText(data.getStringExtra("SCAN_RESULT").trim());
        }
    }

    /**
     * With isQuestionCloseSearchWindow the window asks before it closes.
     */
    @Override
    public void onBackPressed() {
        // Without the option, back closes at once. With it, a dialog asks first, and its cancel
        // button keeps the window open.
        if (!DbOptions.isQuestionCloseSearchWindow) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getLang(R.string.search_window));
        builder.setPositiveButton(getLang(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getLang(R.string.acc_cancel), null);
        builder.create().show();
    }
}
