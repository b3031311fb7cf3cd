/*
 * Drives the bond, assembly and transfer screens, and the card that creates a transfer pattern,
 * the way a user reaches them from the main menu, then checks the resulting rows and stock by SQL.
 * open switches the app to type 12 when needed, drains pending started intents, clicks a MenuPart
 * with the given id and builds the activity that the main activity started. next follows a
 * screen's origin button the same way. idle pumps the main looper with short sleeps so background
 * work can settle, and value reads back one number.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.*;
import com.taldavik.menu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 47, 48, 49, 50, 52: a revenue bond and its balanced, locked entry, the recycle bin; assemble; store transfer. */
@RunWith(RobolectricTestRunner.class)
public class EntriesJobTest {
    /**
     * Prefix of a GUID: tests append two digits to it to form the GUIDs of the rows they insert.
     */
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";
    /**
     * BOX is the cash account in the entry checks; REVENUE is the bond pattern GUID, which open
     * also uses as a menu id.
     */
    static String BOX = "E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C", REVENUE = "8DD7CE8C-6275-6CD1-B2DD-89FD4D713CF2";

    /**
     * n passes of the main looper, each followed by a 20 ms sleep.
     */
    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** Opens the screen of a main-menu id as clickPart does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(app.main.MainActivity main, String id) throws Exception {
        // The parts are rebuilt only when the type differs, so repeated calls in one test do not
        // rebuild the menu.
        if (app.main.AppSettings.appType != 12) { // the business type offers every document
            app.main.AppSettings.appType = 12;
            main.startPart();
            idle(10);
        }
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The empty loop before this drains earlier started intents, so the intent read after the
        // click comes from this click.
        MenuPart part = new MenuPart();
        part.id = id;
        main.clickPart(part);
        idle(5);
        Intent next;
        // Skips started intents with no component; if nothing was started, next is null and the
        // assertion fails with the id as its message.
        do next = shadowOf(main).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        assertNotNull(id, next);
        // Builds the activity named in the Intent and passes the Intent on, so the screen receives
        // its extras.
        T screen = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle(10);
        return screen;
    }

    /** Taps the screen's origin button and opens what it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity screen) throws Exception {
        // The origin button is expected to start exactly one activity, which is then built and
        // returned.
        screen.findViewById(R.id.butOrigin).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /**
     * First column of the first row as a double, or NaN when there is no row.
     */
    static double value(String sql) throws Exception {
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql);
        c.moveToFirst();
        double v = c.isAfterLast() ? Double.NaN : c.getDouble(0);
        c.close();
        return v;
    }

    @Test
    public void bondsPostBalancedEntries() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'R', 'Rent', 1, 1) ", G + "01");
        // Opens the revenue bond screen through its menu id.
        BondsSmart smart = open(main, REVENUE);
        smart.accountFaceEdit.setGUID(G + "01");
        // A revenue of 100 against account Rent.
        smart.amountEdit.setText("100");
        smart.findViewById(R.id.butSave).performClick();
        idle(40);
        String bond = " from Bonds where BondsPatternsGUID = '" + REVENUE + "' ";
        assertEquals(1, value(" select count(*) " + bond), 0);
        String entry = " from EntryBondsItems where ParentGUID in (select EntryGUID " + bond + ") ";
        // The entry's debits and credits cancel.
        assertEquals(0, value(" select sum(Debit - Credit) " + entry), 0.001);
        assertEquals(100, value(" select sum(Debit) " + entry), 0.001);
        // Rent is credited 100.
        assertEquals(-100, value(" select sum(Debit - Credit) " + entry + " and AccountGUID = '" + G + "01' "), 0.001);
        // BOX is debited 100.
        assertEquals(100, value(" select sum(Debit - Credit) " + entry + " and AccountGUID = '" + BOX + "' "), 0.001);

        // its entry opens from the bond's origin button, locked, with the bond as its origin
        smart.navigateTo(AppDatabase.getDb().getValueGuid("Bonds", "GUID", "BondsPatternsGUID = '" + REVENUE + "'"));
        // The screen is moved onto the saved bond, so its origin button refers to that bond.
        idle(5);
        // Follows the bond's origin button to its entry.
        EntryBonds entryScreen = next(smart);
        idle(10);
        // Save is disabled: the entry is locked.
        assertFalse(entryScreen.findViewById(R.id.butSave).isEnabled());
        android.widget.Button origin = entryScreen.findViewById(R.id.butOrigin);
        // Pattern name and bond number.
        assertEquals("Revenue: 1", origin.getText().toString());
        // and the origin button opens the bond again
        origin.performClick();
        // The intent started from the entry names the bond screen.
        Intent back = shadowOf(entryScreen).getNextStartedActivity();
        assertEquals(BondsSmart.class.getName(), back.getComponent().getClassName());
        BondsSmart again = (BondsSmart) Robolectric.buildActivity(BondsSmart.class, back).setup().get();
        idle(10);
        // The reopened bond shows its amount of 100.
        assertEquals(100, again.amountEdit.getDouble(), 0.001);

        // deleted: the bond and its entry go to the recycle bin, their rows stay
        smart.deleteBill();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete is confirmed before this wait.
        idle(20);
        // The bond is flagged as in the recycle bin, and its row is kept.
        assertEquals(1, value(" select IsRecycleBin " + bond), 0);
        assertEquals(1, value(" select IsRecycleBin from EntryBonds where GUID in (select EntryGUID " + bond + ") "), 0);
        // Both entry lines remain after the delete.
        assertEquals(2, value(" select count(*) " + entry), 0);
    }

    @Test
    public void assembleAndTransferMoveStock() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        String assemble = "9DC8CE8C-9277-9CD9-B2DD-88FD4D813CF2"; // the seeded pattern: ready products in, raw materials out
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'W', 'W', 1) ", G + "21");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type, IsAssemble) values (?, 'P', 'P', 1, 0, 1) ", G + "22");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, 'C', 'C', 1, 0) ", G + "23");
        // Recipe: each P takes 2 C.
        PosMenuJobTest.sql(" insert into AssembleMaterial (GUID, ParentGUID, MaterialGUID, Qty) values (?, ?, ?, 2) ", G + "24", G + "22", G + "23");
        // 10 C in store W to draw from.
        PosMenuJobTest.sql(" insert into StoresInventory (MaterialGUID, StoreGUID, Qty) values (?, ?, 10) ", G + "23", G + "21");
        // Both patterns take W as their default store.
        PosMenuJobTest.sql(" update BillsPatterns set DefStoreGUID = ? where GUID in (?, ?) ", G + "21", "8DC7CE8C-5279-5CD9-B2DD-89FD4D713CF2",
                "8DC7CE8C-527A-5CD9-B2DD-89FD4D713CF2");
        PosMenuJobTest.sql(" insert into TransferPatterns (GUID, Name, IsView, IsChangeStores, PatternsOutGUID, PatternsInGUID) values (?, 'T', 1, 1, ?, ?) ",
                G + "26", "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2", "8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2"); // store output, store input
        // The output pattern moves stock automatically.
        PosMenuJobTest.sql(" update BillsPatterns set IsAutoWarehouses = 1 where GUID = ? ", "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2");
        // Opens the assembly screen with the seeded pattern GUID as its menu id.
        AssembleOperation op = open(main, assemble);
        op.materialsEdit.setGUID(G + "22");
        op.qtyEdit.setText("3");
        String row = " from AssembleOperation where AssemblePatternsGUID = '" + assemble + "' ";
        DbOptions.showHints = false; // "New after add" off: the saved operation stays, saved again it updates its row
        try {
            // Two saves in a row leave a single operation row each time.
            for (int i = 0; i < 2; i++) {
                op.findViewById(R.id.butSave).performClick();
                idle(40);
                assertEquals(1, value(" select count(*) " + row), 0);
            }
        } finally {
            DbOptions.showHints = true;
        }
        String stock = " select Qty from StoresInventory where StoreGUID = '" + G + "21' and MaterialGUID = ";
        // 3 P assembled into W.
        assertEquals(3, value(stock + "'" + G + "22' "), 0.001);
        // 10 − 2 × 3 = 4 C left.
        assertEquals(4, value(stock + "'" + G + "23' "), 0.001);
        // The input bill carries the 3 products.
        assertEquals(3, value(" select Qty from BillItems where ParentGUID in (select BillInGUID " + row + ") "), 0.001);
        // The output bill carries the 6 components.
        assertEquals(6, value(" select Qty from BillItems where ParentGUID in (select BillOutGUID " + row + ") "), 0.001);
        // reopened and saved again: its bills are rewritten, the stock does not move twice
        op.openSavedBill(AppDatabase.getDb().getValueGuid("AssembleOperation", "GUID", "AssemblePatternsGUID = '" + assemble + "'"));
        // Waits up to 50 passes for the reopened operation's lines to load.
        for (int i = 0; i < 50 && op.itemsAdapter.countNonEmptyRows() == 0; i++) idle(1);
        op.findViewById(R.id.butSave).performClick();
        idle(40);
        assertEquals(1, value(" select count(*) " + row), 0);
        // Two lines in all, one on each of the operation's bills, so the bills were rewritten and
        // not added to.
        assertEquals(2, value(" select count(*) from BillItems "), 0);
        // Stock is unchanged by the second save.
        assertEquals(3, value(stock + "'" + G + "22' "), 0.001);
        assertEquals(4, value(stock + "'" + G + "23' "), 0.001);
    
        // one C moved from store W to store V: an out bill of W, an in bill of V
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'V', 'V', 1) ", G + "25");
        // The transfer pattern's GUID serves as its menu id.
        TransferOperation move = open(main, G + "26");
        move.storesOut.setGUID(G + "21");
        move.storesIn.setGUID(G + "25");
        move.materialsEdit.setGUID(G + "23");
        move.qtyEdit.setText("1");
        move.findViewById(R.id.butSave).performClick();
        idle(40);
        String transfer = " from TransferOperation where TransferPatternsGUID = '" + G + "26' ";
        assertEquals(1, value(" select count(*) " + transfer), 0);
        // 4 − 1 = 3 C left in W.
        assertEquals(3, value(stock + "'" + G + "23' "), 0.001);
        // The one moved C arrives in V.
        assertEquals(1, value(" select Qty from StoresInventory where StoreGUID = '" + G + "25' "), 0.001);
        assertEquals(1, value(" select Qty from BillItems where ParentGUID in (select BillInGUID " + transfer + ") "), 0.001);
        assertEquals(1, value(" select Qty from BillItems where ParentGUID in (select BillOutGUID " + transfer + ") "), 0.001);
    }

    /** A transfer pattern made on its card gets its main-menu button; a saved transfer given a second line moves both. */
    @Test
    public void newTransferPatternMovesTwoLines() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // App type 1 here; the later open switches the type to 12 and rebuilds the menu parts.
        app.main.AppSettings.appType = 1;
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'M', 'Main', 1) ", G + "31");
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'B', 'Branch', 1) ", G + "32");
        // i runs over 3 and 4, making materials G33 and G34, coded M3 and M4, each with 10 in
        // Main.
        for (int i = 3; i < 5; i++) {
            PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, ?, 'M', 1, 0) ", G + "3" + i, "M" + i);
            PosMenuJobTest.sql(" insert into StoresInventory (MaterialGUID, StoreGUID, Qty) values (?, ?, 10) ", G + "3" + i, G + "31");
        }
        PosMenuJobTest.sql(" update BillsPatterns set IsAutoWarehouses = 1 where GUID = ? ", "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2");
        // showSetting starts the settings screen, which is built from the Intent it started.
        main.showSetting();
        SettingMain hub = (SettingMain) Robolectric.buildActivity(SettingMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Clicks the transfer-patterns entry at its index in the hub's list.
        shadowOf(hub.treeList).performItemClick(hub.entries.indexOf(SettingMain.TRANSFER_PATTERNS));
        CardTransferPatterns card = Robolectric.buildActivity(CardTransferPatterns.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        idle(10);
        card.editName.setText("Relay");
        card.patternsFrom.setGUID("8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2"); // store output
        card.patternsTo.setGUID("8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2"); // store input
        // Add stores the new pattern named Relay with the output and input patterns chosen above.
        card.findViewById(R.id.imageAdd).performClick();
        // Closing the hub returns to the main screen, which now lists a part for Relay.
        hub.finish();
        idle(20);
        assertTrue(CardsJobTest.texts(main.findViewById(R.id.layout_parts)).contains("Relay"));

        // Opens the Relay transfer through its pattern GUID, read back by name.
        TransferOperation move = open(main, AppDatabase.getDb().getValueGuid("TransferPatterns", "GUID", "Name = 'Relay'"));
        move.storesOut.setGUID(G + "31");
        move.storesIn.setGUID(G + "32");
        move.materialsEdit.setGUID(G + "33");
        move.qtyEdit.setText("2");
        DbOptions.showHints = false; // Default setting: "New after add" off, the saved transfer stays
        try {
            move.findViewById(R.id.butSave).performClick();
            idle(40);
            // A second line for the already saved transfer.
            move.materialsEdit.setGUID(G + "34");
            move.qtyEdit.setText("3");
            move.findViewById(R.id.butSave).performClick(); // a line added to it: the same transfer updated
            idle(40);
        } finally {
            DbOptions.showHints = true;
        }
        String transfer = " from TransferOperation where TransferPatternsGUID in (select GUID from TransferPatterns where Name = 'Relay') ";
        // Still a single transfer row after the second save.
        assertEquals(1, value(" select count(*) " + transfer), 0);
        // Both lines appear on the output bill.
        assertEquals(2, value(" select count(*) from BillItems where ParentGUID in (select BillOutGUID " + transfer + ") "), 0);
        // Both lines appear on the input bill.
        assertEquals(2, value(" select count(*) from BillItems where ParentGUID in (select BillInGUID " + transfer + ") "), 0);
        String stock = " select Qty from StoresInventory where StoreGUID = ";
        // 10 − 2 = 8 of M3 left in Main.
        assertEquals(8, value(stock + "'" + G + "31' and MaterialGUID = '" + G + "33' "), 0.001);
        // 10 − 3 = 7 of M4 left in Main.
        assertEquals(7, value(stock + "'" + G + "31' and MaterialGUID = '" + G + "34' "), 0.001);
        // 2 + 3 = 5 arrive in Branch.
        assertEquals(5, value(" select sum(Qty) from StoresInventory where StoreGUID = '" + G + "32' "), 0.001);
    }
}
