package account.db.arbdatabase;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldavik.menu.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * R.raw.tables_db makes a fresh local database, and every column the code's SQL names can be
 * selected from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // The script in statements: groups end at a line GO, comment lines dropped.
    private static void run(SQLiteDatabase db, String script) {
        for (String group : script.split("(?m)^\\s*GO\\s*$")) {
            String sql = group.replaceAll("(?m)^\\s*--.*$", "").trim();
            if (!sql.isEmpty()) db.execSQL(sql);
        }
    }

    // src/test/resources on the class path, else beside the manifest Robolectric is given.
    private static InputStream columns() throws Exception {
        ClassLoader cl = SchemaTest.class.getClassLoader();
        InputStream in = cl.getResourceAsStream("schema-columns.tsv");
        if (in != null) return in;
        Properties p = new Properties();
        p.load(cl.getResourceAsStream("com/android/tools/test_config.properties"));
        File main = new File(p.getProperty("android_merged_manifest")).getParentFile();
        return new FileInputStream(new File(main, "../test/resources/schema-columns.tsv"));
    }

    private static int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void freshDatabaseHasTheCodesColumns() throws Exception {
        String script = read(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.tables_db));
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // openConnection2 runs the script again while the Version row is missing.
        run(db, script);
        run(db, script);
        db.execSQL(" delete from Options where key = 'Version' ");
        db.execSQL(" insert into Options ( key, Name) values ('Version', 'data')");
        assertEquals(1, count(db, "select count(*) from Options where key = 'Version' and Name = 'data'"));
        assertEquals(1, count(db, "select count(*) from Users where IsAdmin = 1 and IsView = 1"));
        assertEquals(1, count(db, "select count(*) from PosPatterns inner join BillsPatterns"
                + " on BillsPatterns.GUID = PosPatterns.BillsPatternsGUID"));

        int tables = 0;
        for (String line : read(columns()).split("\n")) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 2) continue;
            db.rawQuery("select " + f[1].trim().replace(' ', ',') + " from " + f[0], null).close();
            tables++;
        }
        assertEquals(tables, count(db, "select count(*) from sqlite_master"
                + " where type = 'table' and name <> 'android_metadata'"));
        db.close();
    }
}
