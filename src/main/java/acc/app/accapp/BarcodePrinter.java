/*
 * Collects materials with a label count each and prints or previews one label per copy.
 * addMaterial appends to three parallel lists (GUIDs, counts, display rows), so the same index
 * belongs to the same material. printBarcodes turns them into arrays for a LabelsTask and passes
 * it either to PrintPreview or to a PrintThread with the session. LabelsTask.render fills an
 * in-memory cursor with one row per label and renders it with the "Barcode" report.
 * onActivityResult saves a layout that comes back on request 15 as that report's file.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.ArbMenu2;
import app.main.BaseBillTask;
import app.main.PrintPreview;

import acc.app.acclib.MaterialsEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.TitleRow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import app.print.MenuTask;
import app.print.SmartPrinter;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Barcode labels: materials with the number of labels each, printed with the "Barcode" report
 * (its layout imported from the menu). The menu also previews them.
 */
public class BarcodePrinter extends BaseActivity {

    /**
     * One label row per copy: code, names, barcode and the price of the customer screen.
     */
    public static final class LabelsTask extends BaseBillTask {
        /**
         * guids and copies are parallel: copies[i] labels are printed for guids[i].
         */
        public final String[] guids;
        public final int[] copies;

        public LabelsTask(String[] guids, int[] copies, boolean isLatin) {
            this.guids = guids;
            this.copies = copies;
            this.isLatin = isLatin;
        }

        @Override
        public final Bitmap[] render(MenuTask task) {
            ArbDbCursor labels = null;
            try {
                // The total of all counts sizes the in-memory cursor; for example, material A with
                // 3 and B with 2 gives 5 rows.
                int rows = 0;
                for (int n : copies) {
                    rows += n;
                }
                // With no labels there is nothing to render, so null is returned and no page is
                // made.
                if (rows == 0) {
                    return null;
                }
                labels = AppDatabase.getDb().memoryQuery(rows);
                labels.AddColumns(ArbSQLClass.TypeField.String, "Code");
                labels.AddColumns(ArbSQLClass.TypeField.String, "Name");
                labels.AddColumns(ArbSQLClass.TypeField.String, "LatinName");
                labels.AddColumns(ArbSQLClass.TypeField.String, "Barcode");
                labels.AddColumns(ArbSQLClass.TypeField.Double, "Price");
                labels.moveToFirst();
                // The price column comes from the customer-screen price index, looked up in
                // HoldNames.names.
                String priceColumn = HoldNames.names[DbOptions.indexPriceScreen];
                for (int i = 0; i < guids.length; i++) {
                    ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Code, Name, LatinName, Barcode, " + priceColumn
                            + " as Price from Materials where GUID = ? ", guids[i]);
                    try {
                        c.moveToFirst();
                        // A GUID with no Materials row is skipped and writes no label rows.
                        if (c.isAfterLast()) {
                            continue;
                        }
                        // Each copy writes the same values and advances the cursor, so the rows
                        // follow the list order, material by material.
                        for (int n = 0; n < copies[i]; n++) {
                            labels.SetValue("Code", c.getStr("Code"));
                            labels.SetValue("Name", c.getStr("Name"));
                            labels.SetValue("LatinName", c.getStr("LatinName"));
                            labels.SetValue("Barcode", c.getStr("Barcode"));
                            labels.SetValue("Price", c.getDouble("Price"));
                            labels.moveToNext();
                        }
                    } finally {
                        c.close();
                    }
                }
                // Rewinds so that rendering starts from the first label row.
                labels.moveToFirst();
                return createBitmaps(new SmartPrinter(labels, "Barcode", isLatin, 0, 0, false), task, labels);
            } catch (Exception e) {
                ArbGlobal.addError("Acc1250", e);
            } finally {
                // The memory cursor is closed whether rendering succeeded or threw; an error from
                // close is logged under its own code.
                if (labels != null) {
                    try {
                        labels.close();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc1251", e);
                    }
                }
            }
            return null;
        }
    }

    public MaterialsEdit materialsEdit;
    public ArbDBEditText qtyEdit;
    public ListView listView;
    public final ArrayList<String> guids = new ArrayList<String>();
    public final ArrayList<Integer> copies = new ArrayList<Integer>();
    public final ArrayList<String> rows = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_printer);
        try {
            setLayoutColorAndLang();
            // The title row's action opens the barcode menu for this screen, which is where the
            // preview is reached.
            TitleRow.setup(this, getLang(R.string.barcode_printer), v -> new ArbMenu2(2).runBarcodeAction(BarcodePrinter.this, v), null);
            materialsEdit = (MaterialsEdit) findViewById(R.id.editMaterialsItems);
            materialsEdit.textView = (TextView) findViewById(R.id.textMaterialsItems);
            materialsEdit.init(this, false);
            qtyEdit = (ArbDBEditText) findViewById(R.id.editQtyItems);
            ArbDbButton butAdd = (ArbDbButton) findViewById(R.id.buttonAddItems);
            butAdd.setIcon(R.drawable.but_add);
            butAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMaterial();
                }
            });
            ArbDbButton butPrint = (ArbDbButton) findViewById(R.id.butPrint);
            butPrint.setIcon(R.drawable.but_print);
            butPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The print button always prints at once; only the menu previews.
                    printBarcodes(false);
                }
            });
            listView = (ListView) findViewById(R.id.listDetails);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1252", e);
        }
    }

    /**
     * Adds the chosen material with its number of labels (1 when none is typed).
     */
    public final void addMaterial() {
        if (materialsEdit.isEmpty()) {
            materialsEdit.requestFocus();
            return;
        }
        // A count below 1 becomes 1, so each added material prints at least one label.
        int count = qtyEdit.getInt();
        if (count <= 0) {
            count = 1;
        }
        guids.add(materialsEdit.getGUID());
        copies.add(count);
        rows.add(materialsEdit.getName() + "   " + count);
        // The adapter is rebuilt over the whole rows list after every add.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        materialsEdit.clear();
        qtyEdit.setText("");
    }

    /**
     * Previews the labels, or prints them at once.
     */
    public final void printBarcodes(boolean preview) {
        // With nothing added, neither a preview nor a print job is made.
        if (guids.isEmpty()) {
            return;
        }
        try {
            int[] counts = new int[copies.size()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = copies.get(i);
            }
            // The Latin mode is read when printing, so it follows the language in effect at that
            // moment.
            BaseBillTask task = new LabelsTask(guids.toArray(new String[0]), counts, AppDatabase.isLatinMode());
            if (preview) {
                PreviewLabels labels = new PreviewLabels(0);
                labels.title = getLang(R.string.barcode_printer);
                labels.hint = "";
                new PrintPreview(this, DbOptions.printSettings, task, labels, false);
            } else if (DbOptions.checkPrintLimit(this)) {
                new PrintThread(AppContext.session, task, this, DbOptions.printSettings, false).start();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1253", e);
        }
    }

    /**
     * 15 brings the label layout picked by the menu's import.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a successful result on request 15 is saved, under the "Barcode" report file of
            // the current language's index.
            if (requestCode == 15 && resultCode == RESULT_OK) {
                boolean latin = AppDatabase.isLatinMode();
                ReportHelper.saveReport(this, data, ReportHelper.getReportFile(DbOptions.getIndexValue(latin), "Barcode", false), latin);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1254", e);
        }
    }
}
