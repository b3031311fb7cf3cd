package account.db.arbdatabase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import acc.app.accapp.PosSales;
import acc.app.accapp.SettingsActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import app.main.AppSettings;
import app.main.MainActivity;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.*;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.standin.ClientSqlStandIn;
import com.taldavik.menu.R;
import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 61, 62 and 55: sync with a server (download and upload) and the main-screen balances. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    static String G = "0A1B2C3D-0000-4000-8000-0000000000", PATTERN = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2"; // the schema's touch pattern

    static void sql(ArbDbSQL db, String sql, String... a) throws Exception {
        ArbDbStatement st = db.compileStatement(sql);
        for (int i = 0; i < a.length; i++) st.bindStr(i + 1, a[i]);
        st.executeUpdate();
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Picks Sync (or another entry) in the main menu and waits while its progress dialog shows. */
    static void sync(MainActivity main, int entry) throws Exception {
        main.findViewById(R.id.imageMenu).performClick();
        ListAdapter entries = ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter();
        int i = 0;
        while (!String.valueOf(entries.getItem(i)).equals(main.getString(entry))) i++;
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
        idle(2);
        Dialog d = ShadowDialog.getLatestDialog();
        for (int k = 0; k < 1500 && d.isShowing(); k++) idle(1);
        assertFalse(d.isShowing());
    }

    /** The next start is on the local database again, online. */
    @After
    public void local() {
        DbOptions.isAppOffline = false;
        AppGlobals.offlineDb = null;
        AppDatabase.connection = AppDatabase.localConnection();
        AppSettings.appType = 5;
        SettingsActivity.accountRevenue = AppDatabase.GUID_ZERO;
        AppDatabase.isOffline = AppDatabase.offlineConnection = AppDatabase.syncEnabled = false;
    }

    /** Offline mode from the app's start with the server down: a POS sale is saved in the offline copy, the menu's Sync sends it once the server is back. */
    @Test
    public void worksOffline() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        TConnection con = new TConnection(0);
        ArbDbSQL server = server(main, con);
        sql(server, " insert into Customers (GUID, Name) values (?, 'Cash') ", G + "11");
        sql(server, " update PosPatterns set Type = 1, DefCustGUID = ? where GUID = ? ", G + "11", PATTERN);
        DatabaseManagement.select(AppDatabase.arbDb, DatabaseManagement.add(AppDatabase.arbDb, "server", 4, con.server, con.port, "", "", "").guid);
        DbOptions.isAppOffline = true; // SettingSync's "app offline" box, saved
        DbOptions.saveSettingsNow();
        // the copy is empty at the first start: the app works on the server until a sync fills it
        sync(MainActivityStartTest.start(), R.string.sync);
        ClientSqlStandIn.setDown(con, true);
        main = MainActivityStartTest.start();
        assertSame(AppGlobals.offlineDb, AppDatabase.getDb());

        PosSales sales = Robolectric.buildActivity(PosSales.class, new Intent(main, PosSales.class).putExtra("PatternsGUID", PATTERN)).setup().get();
        idle(40);
        sales.barcodeEdit2.setText("1");
        sales.barcodeEdit2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        sales.findViewById(R.id.butSave).performClick();
        for (int k = 0; k < 500 && AppGlobals.offlineDb.getCount("Pos") == 0; k++) idle(1);
        assertEquals(1, AppGlobals.offlineDb.getCount("Pos"));
        sync(main, R.string.sync);
        assertEquals(main.getString(R.string.meg_error_connecting_database), ShadowToast.getTextOfLatestToast());
        ClientSqlStandIn.setDown(con, false);
        assertTrue(server.checkConnect());
        assertEquals(1, server.getCount("Pos"));
        sync(main, R.string.sync);
        assertEquals(0, AppGlobals.offlineDb.getCount("Pos"));
        assertEquals(12.5, server.getValueDouble("Pos", "TotalNet", "PosPatternsGUID = '" + PATTERN + "'", 0), 0.001);
        sync(main, R.string.sync_image); // shown with the offline copy on a ClientSQL server
    }

    /** The search of the form of a new connection fills the server field with the server found in this device's range of addresses. */
    @Test
    public void searchesTheServer() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress()); // the device's address: this machine's loopback, nothing else is probed
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DbOptions.isRunServerHosts = true; // the app serves its database on the port that the search tries
        main.refreshServer();
        try {
            new DatabaseManagement().show("", true);
            ViewGroup form = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
            form.getChildAt(3).performClick(); // Search, beside the server field
            TextView server = (TextView) form.getChildAt(2);
            for (int k = 0; k < 500 && !server.isEnabled(); k++) idle(1);
            assertEquals("127.0.0.1", server.getText().toString());
        } finally {
            DbOptions.isRunServerHosts = false;
            if (main.hostsSQL != null) main.hostsSQL.close();
        }
    }

    /** The server: the maker's SQL server on loopback (its stand-in), with the app's tables, two materials and a POS bill. */
    static ArbDbSQL server(MainActivity main, TConnection con) throws Exception {
        con.type = ArbSQLClass.TypeSQL.ClientSQL;
        con.server = "127.0.0.1";
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            con.port = s.getLocalPort();
        }
        ArbDbSQL server = new ArbDbSQL(main, con, false);
        assertTrue(server.open());
        server.executeFile(R.raw.tables_db, ArbSQLClass.ConvertFile.None);
        sql(server, " insert into Groups (GUID, Name) values (?, 'G') ", G + "01");
        sql(server, " insert into Materials (GUID, Name, GroupGUID, Number, Code, Consumer, Qty, IsView, IsViewPos) values (?, 'M1', ?, 1, '1', 12.5, 10, 1, 1) ", G + "02", G + "01");
        sql(server, " insert into Materials (GUID, Name, GroupGUID, Number) values (?, 'M2', ?, 2) ", G + "03", G + "01");
        sql(server, " insert into PosPatterns (GUID, Name) values (?, 'P') ", G + "04");
        sql(server, " insert into Pos (GUID, Number, TaxID, PosPatternsGUID) values (?, 1, 40, ?) ", G + "05", G + "04");
        return server;
    }

    @Test
    public void syncsWithServer() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        TConnection con = new TConnection(0);
        ArbDbSQL server = server(main, con);
        assertTrue(main.openDB(con));

        // download: the master tables reach the offline database
        sync(main, R.string.sync);
        ArbDbSQL offline = AppGlobals.offlineDb;
        assertEquals(2, offline.getCount("Materials"));
        assertEquals(1, offline.getCount("Groups"));
        assertEquals("data", SyncHelper.getOfflineValue(offline, "Version", ""));

        // upload: what the device saved offline goes to the server and leaves the offline database
        DbOptions.isAppOffline = true;
        sql(offline, " insert into Pos (GUID, Number, TaxID, StateBill, TotalNet, PosPatternsGUID) values (?, 1, 1, 2, 70, ?) ", G + "06", G + "04");
        sql(offline, " insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty) values (?, ?, ?, 2) ", G + "07", G + "06", G + "02");
        sql(offline, " insert into PosBonds (GUID, TaxID, Debit) values (?, 1, 20) ", G + "08");
        sql(offline, " insert into InventoryStore (GUID, MaterialGUID, Qty) values (?, ?, 3) ", G + "09", G + "02");
        sql(offline, " insert into LocationUser (GUID, BillGUID) values (?, ?) ", G + "10", G + "06");
        sync(main, R.string.sync);
        for (String t : new String[] {"Pos", "PosItems", "PosBonds", "InventoryStore", "LocationUser"}) assertEquals(t, 0, offline.getCount(t));
        assertEquals(2, server.getValueInt("Pos", "Number", "GUID = '" + G + "06'", 0));
        assertEquals(41, server.getValueInt("Pos", "TaxID", "GUID = '" + G + "06'", 0));
        assertEquals(41, server.getValueInt("PosBonds", "TaxID", "GUID = '" + G + "08'", 0));
        assertEquals(1, server.getCount("PosItems", "ParentGUID = '" + G + "06'"));
        assertEquals(3, server.getValueInt("InventoryStore", "Qty", "MaterialGUID = '" + G + "02'", 0));
        assertEquals(1, server.getCount("LocationUser", "BillGUID = '" + G + "06'"));

        // online again, the next start opens the server set in the list of databases and syncs on its own
        DbOptions.isAppOffline = false;
        DbOptions.saveSettingsNow();
        DatabaseManagement.select(AppDatabase.arbDb, DatabaseManagement.add(AppDatabase.arbDb, "server", 4, con.server, con.port, "", "", "").guid);
        sql(server, " update Materials set Name = 'M1b', ModifiedDate = '2030-01-01 00:00:00' where GUID = ? ", G + "02");
        sql(offline, " update Groups set Name = 'G local' "); // Groups did not change on the server
        MainActivityStartTest.start();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof SyncThread) t.join(60000);
        // a start's sync is fast: it copies again only the tables that changed on the server
        assertEquals("M1b", AppGlobals.offlineDb.getValueStr("Materials", "Name", "GUID = '" + G + "02'", ""));
        assertEquals("G local", AppGlobals.offlineDb.getValueStr("Groups", "Name", "GUID = '" + G + "01'", ""));
    }

    @Test
    public void showsBalances() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        AppSettings.appType = 1; // the accounting app shows every figure
        ArbDbSQL db = AppDatabase.getDb();
        SettingsActivity.accountRevenue = G + "20";
        sql(db, " insert into Accounts (GUID, Name) values (?, 'Revenue') ", G + "20");
        sql(db, " insert into Accounts (GUID, Name, ParentGUID) values (?, 'Till', ?) ", G + "21", SettingsActivity.accountBox);
        // posted: box 100 (on its child account), bank -30, revenue 70; recycled and unposted entries don't count
        sql(db, " insert into EntryBonds (GUID, IsPosted, IsRecycleBin) values (?, 1, 0) ", G + "22");
        sql(db, " insert into EntryBonds (GUID, IsPosted, IsRecycleBin) values (?, 1, 1) ", G + "23");
        sql(db, " insert into EntryBonds (GUID, IsPosted, IsRecycleBin) values (?, 0, 0) ", G + "24");
        String item = " insert into EntryBondsItems (ParentGUID, AccountGUID, Debit, Credit) values (?, ?, ?, ?) ";
        sql(db, item, G + "22", G + "21", "100", "0");
        sql(db, item, G + "22", SettingsActivity.accountBank, "0", "30");
        sql(db, item, G + "22", G + "20", "0", "70");
        sql(db, item, G + "23", G + "21", "1000", "0");
        sql(db, item, G + "24", G + "21", "1000", "0");
        // POS: closed bills of this user 80, less a returned (TypeMerge 1) 15; open or exported bills don't count
        sql(db, " insert into PosPatterns (GUID, TypeMerge) values (?, 0) ", G + "25");
        sql(db, " insert into PosPatterns (GUID, TypeMerge) values (?, 1) ", G + "26");
        String pos = " insert into Pos (GUID, PosPatternsGUID, StateBill, IsExport, TotalNet, UserGUID) values (?, ?, ?, ?, ?, ?) ";
        sql(db, pos, G + "27", G + "25", "2", "0", "80", AppDatabase.userGuid);
        sql(db, pos, G + "28", G + "26", "2", "0", "15", AppDatabase.userGuid);
        sql(db, pos, G + "29", G + "25", "1", "0", "500", AppDatabase.userGuid);
        sql(db, pos, G + "30", G + "25", "2", "1", "500", AppDatabase.userGuid);
        sql(db, " insert into PosBonds (GUID, Debit, Credit, UserGUID) values (?, 20, 5, ?) ", G + "31", AppDatabase.userGuid);

        main.reloadBalance("quit"); // as a screen closing asks
        for (int k = 0; k < 500 && main.findViewById(R.id.textBalancePosBonds).getVisibility() != View.VISIBLE; k++) idle(1);
        idle(2);
        int[] ids = {R.id.textBalanceAcc, R.id.textBalanceBank, R.id.textBalanceRevenue, R.id.textBalancePOS, R.id.textBalancePosBonds};
        double[] want = {100, -30, 70, 65, 15};
        for (int i = 0; i < ids.length; i++) {
            TextView v = main.findViewById(ids[i]);
            assertEquals(View.VISIBLE, v.getVisibility());
            assertTrue(v.getText().toString(), v.getText().toString().endsWith(": " + AppSettings.formatAmount(want[i], false)));
        }
        assertEquals(View.GONE, main.findViewById(R.id.textBalanceExpenses).getVisibility()); // no expenses account set
    }
}
