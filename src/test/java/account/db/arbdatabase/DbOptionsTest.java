/*
 * Builds a bare Options table in its own database and clears the static settingsCache so no value
 * cached by an earlier test answers the reads. It then writes one key twice for one user and reads
 * it back under two users.
 */
package account.db.arbdatabase;

import static org.junit.Assert.assertEquals;

import arb.mhm.arbsqlserver.ArbDbSQL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An option row written by storeOption is read back by loadOption for the same user only; a
 * second write replaces the first.
 */
@RunWith(RobolectricTestRunner.class)
public class DbOptionsTest {

    @Test
    public void storedOptionIsLoadedBackPerUser() throws Exception {
        ArbDbSQL db = new ArbDbSQL(RuntimeEnvironment.getApplication(), "options_db", false);
        db.open();
        // Only these five columns exist, so storeOption and loadOption have to work without the
        // app's full schema.
        db.execSQL("create table Options (GUID char(36), KeyName varchar(250), Name varchar(250), UserGUID char(36), SystemID varchar(250))");
        String user = "11111111-2222-3333-4444-555555555555";
        String global = "00000000-0000-0000-0000-000000000000";
        DbOptions.settingsCache = null;

        DbOptions.storeOption(db, "indexLangPrint", "1", user);
        DbOptions.storeOption(db, "indexLangPrint", "2", user);

        assertEquals("2", DbOptions.loadOption(db, "indexLangPrint", "-1", user));
        // The all-zero user has no row of its own, so the given default -1 comes back; the other
        // user's row is not shared.
        assertEquals("-1", DbOptions.loadOption(db, "indexLangPrint", "-1", global));
        // One row after two stores shows that the second store updated the row rather than adding
        // one.
        assertEquals(1, db.getCount("Options", "KeyName = 'indexLangPrint'"));
    }
}
