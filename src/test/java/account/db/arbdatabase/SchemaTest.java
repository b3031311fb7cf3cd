package account.db.arbdatabase;

import static org.junit.Assert.assertEquals;

import app.main.MainActivityStartTest;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local database that the app's own start makes from R.raw.tables_db holds every table and
 * column that the first commit's SQL names (schema-columns.tsv), with the Version row written.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaTest {

    @Test
    public void freshDatabaseHasTheCodesColumns() throws Exception {
        MainActivityStartTest.start();
        assertEquals("data", AppDatabase.arbDb.getValueStr("Options", "Name", "key = 'Version'", ""));
        String columns = new String(SchemaTest.class.getResourceAsStream("/schema-columns.tsv").readAllBytes(),
                StandardCharsets.UTF_8);
        for (String line : columns.split("\n")) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 2) continue;
            AppDatabase.arbDb.rawQuery("select " + f[1].trim().replace(' ', ',') + " from " + f[0]).close();
        }
    }
}
