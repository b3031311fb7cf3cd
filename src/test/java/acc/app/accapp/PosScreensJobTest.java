/*
 * Robolectric tests for the touch, waiter, self-service, table map and delivery map POS screens,
 * plus the helpers that PosOperationsJobTest also uses. start() builds the app through
 * MainActivityStartTest and seeds a customer, this device's host row, one group with two materials
 * and two tables. open() builds a screen and then idles, so work posted during its creation has
 * run before the test reads fields. Each test drives widgets or list clicks and then checks the
 * Pos and PosItems rows through query() and count(). The static device GUID is reset after every
 * test.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.ArbDbCursor;
import com.taldavik.menu.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import java.time.Duration;

/** Jobs 16-20: touch, waiter and self-service orders, the table map and merge, the search window, the delivery map. */
@RunWith(RobolectricTestRunner.class)
public class PosScreensJobTest {
    static final String G = PosMenuJobTest.G, Z = "00000000-0000-0000-0000-000000000000";
    static final String PATTERN = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2"; // the schema's touch pattern, Type 0

    /**
     * Each pass advances the main looper by 20 ms and also sleeps 20 ms of real time, so one call
     * gives roughly 800 ms. That lets posted UI work run, and lets work on other threads post
     * back. Callers repeat the call where more is needed, as the three calls after Migrate all.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); }
    }

    /**
     * setup() takes the activity through its lifecycle up to visible, and the idle after it lets
     * loading queued during onCreate finish.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /** The app with this device's host (D) on the touch pattern (default customer 5, type of bill 2); group 1 holds material 2 (POS, 12.5) and 6 (waiters, 4). */
    static app.main.MainActivity start() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Customers (GUID, Name) values (?, 'Cash') ", G + 5);
        PosMenuJobTest.sql(" update PosPatterns set DefCustGUID = ?, DefTypeBillHost = 2 where GUID = ? ", G + 5, PATTERN);
        DbOptions.deviceGUID = G + "D"; // as kept in the device's settings
        PosMenuJobTest.sql(" insert into Hosts (GUID, PosPatternsGUID) values (?, ?) ", DbOptions.deviceGUID, PATTERN);
        AppDatabase.loadHost();
        PosMenuJobTest.sql(" insert into Groups (GUID, Name, IsView, IsViewPos, IsViewWaiters) values (?, 'G', 1, 1, 1) ", G + 1);
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, IsViewPos, IsViewWaiters, GroupGUID, Consumer) values (?, '1', 'Tea', 1, 1, 0, ?, 12.5) ", G + 2, G + 1);
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, IsViewPos, IsViewWaiters, GroupGUID, Consumer) values (?, '2', 'Cake', 1, 0, 1, ?, 4) ", G + 6, G + 1);
        PosMenuJobTest.sql(" insert into Tables (GUID, Name, IsView, Ord) values (?, 'T1', 1, 1) ", G + 3);
        PosMenuJobTest.sql(" insert into Tables (GUID, Name, IsView, Ord) values (?, 'T2', 1, 2) ", G + 4);
        return main;
    }

    /**
     * DbOptions.deviceGUID is static, so it goes back to Z after each test rather than keeping
     * this test's host.
     */
    @After
    public void forgetDevice() {
        DbOptions.deviceGUID = Z;
    }

    /**
     * Searches depth-first, checking children before the view itself, and returns the first Button
     * whose text equals the label exactly, or null. A null result makes the caller's performClick
     * throw.
     */
    static View button(View v, String text) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return v instanceof Button && ((Button) v).getText().toString().equals(text) ? v : null;
    }

    /** Presses the main panel's button of that label and builds the screen it starts. */
    static Activity press(app.main.MainActivity main, int label) throws Exception {
        button(main.findViewById(R.id.layout_parts), main.getLang(label)).performClick();
        Intent next;
        // Discards started intents that have no component until one names a screen class. If the
        // queue runs out, the null intent fails this call.
        do next = shadowOf(main).getNextStartedActivity(); while (next.getComponent() == null);
        // The class is loaded by the intent's component name, and the same intent is passed on, so
        // its extras reach the new screen.
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * The cursor comes back on its first row, and the caller must close it.
     */
    static ArbDbCursor query(String sql) throws Exception {
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql);
        c.moveToFirst();
        return c;
    }

    /**
     * Counts rows by walking the cursor rather than with count(*), so any select works. For
     * example, one held bill gives 1 for the StateBill = 1 query.
     */
    static int count(String sql) throws Exception {
        ArbDbCursor c = query(sql);
        int n = 0;
        for (; !c.isAfterLast(); c.moveToNext()) n++;
        c.close();
        return n;
    }

    /** Touch POS (a pattern of Type 0) and waiter POS: a touched material is ordered for a table; the table's open bill reopens. */
    @Test
    public void touchAndWaiterOrdersOfTables() throws Exception {
        app.main.MainActivity main = start();
        Intent intent = new Intent(main, PosTouchBase.class).putExtra("PatternsGUID", PATTERN);
        PosTouchBase touch = open(PosTouchBase.class, intent);
        // Only Tea, because Cake has IsViewPos 0.
        assertArrayEquals(new String[] {G + 2}, touch.materialGuids);
        touch.tablesEdit.setGUID(G + 3);
        // Grid item 0 is Tea, so the saved bill's 12.5 comes from its Consumer price.
        shadowOf(touch.materialsGrid).performItemClick(0);
        touch.findViewById(R.id.butSave).performClick();
        idle();
        ArbDbCursor c = query(" select GUID, TotalNet, TableGUID, StateBill, TypeBill, PosPatternsGUID from Pos ");
        String bill = c.getStr("GUID");
        assertEquals(12.5, c.getDouble("TotalNet"), 0.001);
        assertEquals(G + 3, c.getStr("TableGUID"));
        assertEquals(0, c.getInt("StateBill"));
        assertEquals(2, c.getInt("TypeBill")); // the pattern's type of bill for this app type
        assertEquals(PATTERN, c.getStr("PosPatternsGUID"));
        c.close();
        // the table's open bill comes back on a new screen
        touch = open(PosTouchBase.class, intent);
        touch.tablesEdit.setGUID(G + 3);
        idle();
        assertEquals(bill, touch.currentGuid);
        assertEquals(1, touch.itemsAdapter.getCount());
        // held from the menu: the bill stays with state 1
        touch.findViewById(R.id.imageMenu).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 1 is the hold action, as the check for StateBill 1 shows.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        idle();
        assertEquals(1, count(" select GUID from Pos where StateBill = 1 and GUID = '" + bill + "' "));

        PosWaiter waiter = open(PosWaiter.class, new Intent(main, PosWaiter.class).putExtra("PatternsGUID", PATTERN));
        assertArrayEquals(new String[] {G + 6}, waiter.materialGuids);
        shadowOf(waiter.materialsGrid).performItemClick(0);
        waiter.findViewById(R.id.butSave).performClick();
        idle();
        // Without a table the waiter save writes nothing, so only the touch bill exists.
        assertEquals(1, count(" select GUID from Pos ")); // no table: refused
        waiter.tablesEdit.setGUID(G + 4);
        waiter.findViewById(R.id.butSave).performClick();
        idle();
        c = query(" select TotalNet, HostGUID from Pos where TableGUID = '" + G + "4' ");
        assertEquals(4, c.getDouble("TotalNet"), 0.001);
        assertEquals(DbOptions.deviceGUID, c.getStr("HostGUID"));
        c.close();
    }

    /** Self-service (TypeMenu 1): orders need no table, each save starts a new order, the menu icon cancels one; the search window finds materials. */
    @Test
    public void selfServiceOrdersAndSearchWindow() throws Exception {
        app.main.MainActivity main = start();
        PosMenu menu = (PosMenu) press(main, R.string.self_service);
        assertTrue(menu.isSelfService());
        // Each save clears the items, so two orders of Tea total 2 x 12.5 = 25 with no table.
        for (int i = 0; i < 2; i++) {
            shadowOf(menu.materialsGrid).performItemClick(0);
            menu.findViewById(R.id.butSave).performClick();
            idle();
            assertEquals(0, menu.itemsAdapter.getCount());
        }
        ArbDbCursor c = query(" select count(*) as N, sum(TotalNet) as T, max(TableGUID) as TG, min(CustomerGUID) as C from Pos ");
        assertEquals(2, c.getInt("N"));
        assertEquals(25, c.getDouble("T"), 0.001);
        assertEquals(Z, c.getStr("TG"));
        assertEquals(G + 5, c.getStr("C"));
        c.close();
        shadowOf(menu.materialsGrid).performItemClick(0);
        idle();
        // The menu icon drops the unsaved order, emptying the items.
        menu.findViewById(R.id.imageMenu).performClick();
        idle();
        assertEquals(0, menu.itemsAdapter.getCount());

        PosSearch search = (PosSearch) press(main, R.string.search_window);
        // Both materials are listed before any text. "Te" matches only Tea, and "2" finds the row
        // with Cake, whose code is '2'.
        assertEquals(2, search.listView.getAdapter().getCount());
        search.searchEdit.setText("Te");
        ListAdapter rows = search.listView.getAdapter();
        assertEquals(1, rows.getCount());
        assertTrue(rows.getItem(0).toString().contains("Tea"));
        search.searchEdit.setText("2");
        assertTrue(search.listView.getAdapter().getItem(0).toString().contains("Cake"));
    }

    /** Table map: tables with their open bills and the total; a touch opens the bill; merging two tables' bills keeps one. */
    @Test
    public void tableMapAndMerge() throws Exception {
        app.main.MainActivity main = start();
        PosMenuJobTest.sql(" update PosPatterns set IsShowMerge = 1 where GUID = ? ", PATTERN);
        // Bill 8 is closed (state 2), so the map lists two tables and totals 10 + 5 = 15.
        String[][] bills = {{"7", "3", "0", "10"}, {"8", "3", "2", "100"}, {"9", "4", "0", "5"}}; // GUID, table, state, total
        for (String[] b : bills) {
            PosMenuJobTest.sql(" insert into Pos (GUID, Number, TableGUID, StateBill, TotalNet, PosPatternsGUID, CustomerGUID) values (?, ?, ?, ?, ?, ?, ?) ",
                    G + b[0], b[0], G + b[1], b[2], b[3], PATTERN, G + 5);
            PosMenuJobTest.sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty, Price, TotalFinal) values (?, ?, ?, 1, ?, ?) ",
                    G.replace("0000000000", "1000000000") + b[0], G + b[0], G + 2, b[3], b[3]);
        }
        MapTable map = (MapTable) press(main, R.string.state_tables);
        assertEquals(2, map.listView.getAdapter().getCount());
        assertEquals(app.main.AppSettings.formatAmount(15, false), map.totalText.getText().toString());
        // Row 0 is T1 (Ord 1), whose open bill is 7.
        shadowOf(map.listView).performItemClick(0);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(G + 7, next.getStringExtra("GUID"));
        PosTouchBase touch = open(PosTouchBase.class, next);
        assertEquals(G + 3, touch.tablesEdit.getGUID());
        assertEquals(1, touch.itemsAdapter.getCount());

        touch.findViewById(R.id.imageMenu).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 2 is the merge, shown because IsShowMerge was set. Choosing table 4 moves bill
        // 9's item into bill 7, and bill 9 is closed, recycled and zeroed.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(2));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((acc.app.acclib.TablesEdit) dialog.findViewById(R.id.editTables2)).setGUID(G + 4);
        dialog.findViewById(R.id.buttonOK).performClick();
        idle();
        assertEquals(2, count(" select GUID from PosItems where ParentGUID = '" + G + "7' "));
        ArbDbCursor c = query(" select StateBill, IsRecycleBin, TotalNet from Pos where GUID = '" + G + "9' ");
        assertEquals(2, c.getInt("StateBill"));
        assertTrue(c.getBool("IsRecycleBin"));
        assertEquals(0, c.getDouble("TotalNet"), 0.001);
        c.close();
        // the kept bill is shown again with both items; saving it totals them
        assertEquals(2, touch.itemsAdapter.getCount());
        touch.findViewById(R.id.butSave).performClick();
        idle();
        c = query(" select TotalNet from Pos where GUID = '" + G + "7' ");
        // Saving recomputes the kept bill from both lines: 10 + 5 = 15.
        assertEquals(15, c.getDouble("TotalNet"), 0.001);
        c.close();
        // the map again: table 2 is free, a touch on it starts its catalogue order
        map.refreshMap();
        idle();
        // The total stays 15, because bill 7 now carries all of it and bill 9 is closed. Row 1 is
        // the now free T2, which opens PosMenu for that table.
        assertEquals(app.main.AppSettings.formatAmount(15, false), map.totalText.getText().toString());
        shadowOf(map.listView).performItemClick(1);
        assertEquals(G + 4, open(PosMenu.class, shadowOf(map).getNextStartedActivity()).tablesEdit.getGUID());
    }

    /** Delivery map: free delivery orders of the pattern and this device's; a touch on a free one takes and sends it, on a taken one opens it. */
    @Test
    public void deliveryMapTakesOrders() throws Exception {
        app.main.MainActivity main = start();
        // Only order 7 is listed. Order 8 belongs to another host, and order 9 has TypeBill 0.
        String[][] orders = {{"7", "3", Z}, {"8", "3", G + "E"}, {"9", "0", Z}}; // GUID, TypeBill, HostGUID
        for (String[] o : orders) {
            PosMenuJobTest.sql(" insert into Pos (GUID, Number, TypeBill, HostGUID, TotalNet, PosPatternsGUID, CustomerGUID) values (?, ?, ?, ?, 6, ?, ?) ",
                    G + o[0], o[0], o[1], o[2], PATTERN, G + 5);
        }
        MapDelivery map = open(MapDelivery.class, new Intent(main, MapDelivery.class).putExtra("PatternsGUID", AppDatabase.patternsGuid1));
        assertEquals(1, map.listView.getAdapter().getCount());
        assertFalse(map.orderTaken[0]);
        // Touching a free order writes this device as its host and sets StateBill 3.
        shadowOf(map.listView).performItemClick(0);
        idle();
        ArbDbCursor c = query(" select HostGUID, StateBill from Pos where GUID = '" + G + "7' ");
        assertEquals(DbOptions.deviceGUID, c.getStr("HostGUID"));
        assertEquals(3, c.getInt("StateBill"));
        c.close();
        assertTrue(map.orderTaken[0]);
        // A touch on an order that is already taken opens PosTouchBase with that order's GUID
        // instead of taking it again.
        shadowOf(map.listView).performItemClick(0);
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(PosTouchBase.class.getName(), next.getComponent().getClassName());
        assertEquals(G + 7, next.getStringExtra("GUID"));
    }
}
