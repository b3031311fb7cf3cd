package account.db.arbdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass.ConvertFile;

import com.taldavik.menu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local database opened by AppDatabase: its version floor, options of the user, codes and
 * the stock of item rows taken back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    static final String USER = "11111111-2222-3333-4444-555555555555";
    ArbDbSQL db;

    @Before
    public void open() throws Exception {
        AppDatabase.context = RuntimeEnvironment.getApplication();
        AppDatabase.connection = AppDatabase.localConnection();
        AppDatabase.minVersionCode = -1;
        db = new ArbDbSQL(AppDatabase.context, "Database", false);
        db.open();
        db.executeFile(R.raw.tables_db, ConvertFile.None);
        AppDatabase.arbDb = db;
    }

    @Test
    public void versionFloorAndOptionsOfTheUser() throws Exception {
        db.execSQL("insert into Options (KeyName, Name, UserGUID, SystemID) values ('VersionMini', '99999999', '00000000-0000-0000-0000-000000000000', '')");
        db.execSQL("insert into Options (KeyName, Name, UserGUID, SystemID) values ('VersionAppMini', '7', '00000000-0000-0000-0000-000000000000', '')");
        assertEquals(-1, AppDatabase.minVersionCode);

        assertTrue(AppDatabase.openConnection());
        assertEquals(99999999, AppDatabase.minVersionCode);
        assertTrue(AppDatabase.isVersionLess);
        assertTrue(AppDatabase.forceVersionCheck);
        assertEquals(7, DbOptions.versionLow);

        DbOptions.settingsCache = null;
        AppDatabase.setUser(USER);
        DbOptions.setIntOption("styleIndex", 3);
        assertEquals(3, DbOptions.getIntOption(0, "styleIndex"));
        AppDatabase.setUser("99999999-2222-3333-4444-555555555555");
        assertEquals(0, DbOptions.getIntOption(0, "styleIndex"));
    }

    @Test
    public void registeredConnectionIsTheOneInUse() throws Exception {
        DatabaseManagement.Connection a = DatabaseManagement.add(db, "A", 4, "127.0.0.1", 0, "", "", "");
        DatabaseManagement.Connection b = DatabaseManagement.add(db, "B", 2, "127.0.0.1", 1433, "Shop", "sa", "");
        DatabaseManagement.select(db, a.guid);
        DatabaseManagement.select(db, b.guid);
        assertEquals(1, db.getCount("db", "IsView = 1 and GUID = '" + b.guid + "'"));
        assertEquals(1, db.getCount("db", "IsView = 1"));
        // a ClientSQL row without a port takes the app's port
        assertEquals(DbOptions.getDefaultDbPort(), DatabaseManagement.toConnection(DatabaseManagement.load(db).get(0)).port);
    }

    @Test
    public void codesAndStockTakenBack() throws Exception {
        assertTrue(AppDatabase.openConnection());
        String material = "AAAAAAAA-0000-0000-0000-000000000001";
        String store = "BBBBBBBB-0000-0000-0000-000000000001";
        String bill = "CCCCCCCC-0000-0000-0000-000000000001";
        db.execSQL("insert into Materials (GUID, Code, Name, Qty, Unit2Fact) values ('" + material + "', '09', 'Tea', 0, 12)");
        assertEquals("10", AppDatabase.getNextCode("Materials", "Code", ""));
        assertFalse(AppDatabase.isCodeUnique("Materials", "09", AppDatabase.GUID_ZERO, ""));
        assertTrue(AppDatabase.isCodeUnique("Materials", "09", material, ""));

        AppDatabase.updateStoreQty(material, store, 30);
        // an incoming bill of 1 box of 12 and 2 pieces, taken back
        db.execSQL("insert into BillItems (ParentGUID, MaterialGUID, Qty, Unity, StoreGUID) values ('" + bill + "', '" + material + "', 1, 2, '" + store + "')");
        db.execSQL("insert into BillItems (ParentGUID, MaterialGUID, Qty, Unity, StoreGUID) values ('" + bill + "', '" + material + "', 2, 1, '" + store + "')");
        AppDatabase.reverseStoreQty("BillItems", bill, AppDatabase.GUID_ZERO, true, false);

        assertEquals(16, db.getValueDouble("Materials", "Qty", "GUID = '" + material + "'", -1), 0.0001);
        assertEquals(16, db.getValueDouble("StoresInventory", "Qty", "MaterialGUID = '" + material + "'", -1), 0.0001);
    }
}
