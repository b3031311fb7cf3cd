package acc.app.accapp;

import app.main.ImportThread;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.TitleRow;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass.TFieldData;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Import of the master tables (settings and tools): the tables ImportThread imports, each with
 * its number of rows. A touch asks for the file to import; the file picked is copied into the
 * app's cache and imported into its table on ImportThread (its kind, 5 to 18, is the picker's
 * request code). A long touch exports the table to export/<table>.csv in the app's documents
 * folder, in the form the import reads. The counts are read again with the refresh icon and after
 * a materials import.
 */
public class ImportExport extends BaseActivity {

    /**
     * The tables by ImportThread's kind (kind = position + 5), and their titles.
     */
    public static final String[] TABLES = {"Accounts", "Customers", "Hosts", "Tables", "Parts", "Groups",
            "Materials", "Stores", "Notes", "Printers", "Taxes", "Employees", "SalarySystems", "Gallery"};
    public static final int[] TITLES = {R.string.card_accounts, R.string.card_customers_supplier, R.string.card_waiters,
            R.string.card_tables, R.string.card_parts, R.string.card_groups, R.string.card_materials, R.string.card_stores,
            R.string.card_notes, R.string.card_printers, R.string.card_taxes, R.string.card_employees,
            R.string.calculating_salary_system, R.string.gallery};
    public static final int FIRST_KIND = 5;

    public ListView treeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_export);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.import_export), v -> refresh(ImportExport.this));
            treeList = (ListView) findViewById(R.id.listTree);
            treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppDatabase.startFileSelect(ImportExport.this, position + FIRST_KIND);
                }
            });
            treeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        exportTable(TABLES[position]);
                        showMes(R.string.meg_export_success);
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc1383", ex);
                        showMes(R.string.export_failed);
                    }
                    return true;
                }
            });
            refresh(this);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1380", ex);
        }
    }

    /**
     * Counts the rows of each table and shows them on the screen's UI thread.
     */
    public static void refresh(final ImportExport screen) {
        try {
            final String[] rows = new String[TABLES.length];
            for (int i = 0; i < TABLES.length; i++) {
                rows[i] = screen.getLang(TITLES[i]) + "   (" + AppDatabase.getDb().getCount(TABLES[i]) + ")";
            }
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    screen.treeList.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, rows));
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1381", ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            int index = requestCode - FIRST_KIND;
            if (index < 0 || index >= TABLES.length || resultCode != RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            String path = copyPicked(data, TABLES[index]);
            ProgressDialog progress = ProgressDialog.show(this, "", getLang(R.string.loading_please_wait), true);
            new ImportThread(this, requestCode, path, progress).start();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1382", ex);
            showMes(R.string.open_failed);
        }
    }

    /**
     * Copies the file the picker returned into the cache (as import/<table>) and gives its path.
     */
    public final String copyPicked(Intent data, String table) throws Exception {
        File dir = new File(getCacheDir(), "import");
        dir.mkdirs();
        File target = new File(dir, table);
        InputStream in = getContentResolver().openInputStream(data.getData());
        if (in == null) {
            throw new Exception("Cannot open " + data.getData());
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return target.getPath();
    }

    /**
     * Writes the rows of the table to export/<table>.csv in the app's documents folder: a line of
     * its column names, then a line per row, each field in double quotes. Gives the file.
     */
    public static File exportTable(String table) throws Exception {
        TFieldData[] fields = AppDatabase.getDb().getFieldTable(table);
        StringBuilder text = new StringBuilder();
        String columns = "";
        for (int i = 0; i < fields.length; i++) {
            columns += (i == 0 ? "" : ", ") + fields[i].Name;
            text.append(i == 0 ? "" : ",").append(fields[i].Name);
        }
        text.append("\n");
        ArbDbCursor cursor = AppDatabase.getDb().rawQuery(" select " + columns + " from " + table);
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                for (int i = 0; i < fields.length; i++) {
                    text.append(i == 0 ? "" : ",").append('"').append(cursor.getStr(i).replace("\"", "\"\"")).append('"');
                }
                text.append("\n");
            }
        } finally {
            cursor.close();
        }
        File file = new File(new File(BackupFileUtil.getStorageDir(), "export"), table + ".csv");
        ReportHelper.writeFile(file.getPath(), text.toString());
        return file;
    }
}
