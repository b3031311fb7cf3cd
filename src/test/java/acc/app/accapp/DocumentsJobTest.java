/*
 * Drives the bill, fund-movement, reconciliation, stock-count and settlement screens under
 * Robolectric and then checks by SQL the rows and stock they leave behind. Each test first calls
 * MainActivityStartTest.start() and seeds rows through PosMenuJobTest.sql. It then opens a screen
 * with open, fills the screen's edit fields and taps its buttons. Before reading a single number
 * back with value, it pumps the main looper with idle so that queued work can finish. Some tests
 * change static option flags such as DbOptions.showHints or DbOptions.isCashOnly and put them back
 * in finally blocks.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.content.Intent;
import android.os.Looper;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.*;
import com.taldavik.menu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 46, 47, 51: a sale bill with its entry, a fund movement, a stock count and its settlement, a reconciliation. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {
    /**
     * Prefix of a GUID: tests append two digits to it (G + "01", G + "42") to build the GUIDs of
     * the rows they insert, and each test keeps to its own range of suffixes.
     */
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";
    /**
     * SALES and IN are used as BillsPatterns GUIDs, and BOX as the account whose balance stands
     * for the cash side of the entries.
     */
    static String SALES = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2", BOX = "E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C",
            IN = "8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2";

    /**
     * Runs the main looper n times and sleeps 20 ms after each pass, so work posted back to the
     * main thread can arrive and run before the test reads the database; idle(40) waits at least
     * 800 ms.
     */
    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** Opens a screen with the extra its starter passes (the main menu of this app type offers none of these). */
    static <T> T open(Class<T> cls, String key, String guid) {
        // AppDatabase.context must already be set, which is why every test calls
        // MainActivityStartTest.start() before any open.
        Intent intent = new Intent(AppDatabase.context, cls);
        // A null key adds no extra; this is how the screens that take none are opened
        // (ManualInventory, ListMaterials).
        if (key != null) intent.putExtra(key, guid);
        // setup() takes the activity through create, start and resume, so its views and fields are
        // ready when it is returned; the raw Class cast lets the generic cls reach buildActivity,
        // and the result is cast back to T unchecked.
        return (T) Robolectric.buildActivity((Class) cls, intent).setup().get();
    }

    /**
     * Returns the first column of the first row as a double, or NaN when the query yields no row,
     * so a missing row fails an assertEquals against any number.
     */
    static double value(String sql) throws Exception {
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql);
        c.moveToFirst();
        // After moveToFirst on an empty result the cursor stands after the last row, which is how
        // the empty case is detected.
        double v = c.isAfterLast() ? Double.NaN : c.getDouble(0);
        c.close();
        return v;
    }

    @Test
    public void salesBillSavesItsLinesAndABalancedEntry() throws Exception {
        MainActivityStartTest.start();
        // Accounts G01, G02 and G03 become the bill, discount and tax accounts of the sales
        // pattern below.
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'S', 'Sales', 1, 1) ", G + "01");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'D', 'Disc', 1, 1) ", G + "02");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'T', 'Tax', 1, 1) ", G + "03");
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'W', 'W', 1) ", G + "04");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, 'M', 'M', 1, 0) ", G + "05");
        // Material G05 starts with 10 in store G04, the base for the stock checks that follow.
        PosMenuJobTest.sql(" insert into StoresInventory (MaterialGUID, StoreGUID, Qty) values (?, ?, 10) ", G + "05", G + "04");
        // The IN pattern moves stock automatically into G04, its default store.
        PosMenuJobTest.sql(" update BillsPatterns set IsPrice = 1, IsAutoWarehouses = 1, DefStoreGUID = ? where GUID = ? ", G + "04", IN);
        // SALES gets prices, an automatic entry, stock moves, and discount and tax as ratios, so
        // the 10 and 15 typed below are read as percents.
        PosMenuJobTest.sql(" update BillsPatterns set IsPrice = 1, IsAutoEntry = 1, IsAutoWarehouses = 1, IsShowDisc = 1, IsUseDiscRatio = 1, IsShowTax = 1, "
                + " IsUseTaxRatio = 1, DefStoreGUID = ?, DefBillAccGUID = ?, DefDiscAccGUID = ?, DefTaxAccGUID = ? where GUID = ? ",
                G + "04", G + "01", G + "02", G + "03", SALES);
        // a bill of another pattern: the sale is numbered within its own pattern
        PosMenuJobTest.sql(" insert into Bills (GUID, Number, BillsPatternsGUID) values (?, 5, ?) ", G + "06", IN);
        // The sales pattern GUID is passed under PatternsGUID, so a new bill of that pattern
        // opens.
        Bills bill = open(Bills.class, "PatternsGUID", SALES);
        bill.materialsEdit.setGUID(G + "05");
        bill.qtyEdit.setText("4");
        bill.priceEdit.setText("12.5");
        bill.discountTotalEdit.setText("10");
        bill.taxTotalEdit.setText("15");
        bill.billNotesEdit.setText("N");
        bill.findViewById(R.id.butSave).performClick();
        idle(40);
        String where = " from Bills where BillsPatternsGUID = '" + SALES + "' ";
        // Number 1, although a bill numbered 5 already exists under IN: numbering is counted per
        // pattern.
        assertEquals(1, value(" select Number " + where), 0);
        // 4 × 12.5 = 50 before discount and tax.
        assertEquals(50, value(" select Total " + where), 0.001);
        // 10% of 50 = 5.
        assertEquals(5, value(" select Disc " + where), 0.001);
        // Tax is 15% of the discounted 45, which is 6.75.
        assertEquals(6.75, value(" select Tax " + where), 0.001);
        // 45 + 6.75 = 51.75.
        assertEquals(51.75, value(" select TotalNet " + where), 0.001);
        assertEquals(1, value(" select count(*) " + where + " and Notes = 'N' "), 0);
        // The single line keeps the quantity 4 that was typed.
        assertEquals(4, value(" select Qty from BillItems where ParentGUID in (select GUID " + where + ") "), 0.001);
        String stock = " select Qty from StoresInventory where StoreGUID = '" + G + "04' ";
        assertEquals(6, value(stock), 0.001); // 4 sold out of the bill's store
        // balanced: the cash account owes the net, sales, discount and tax take their parts
        String entry = " from EntryBondsItems where ParentGUID in (select EntryGUID " + where + ") ";
        // Debit minus credit summed over every line of the bill's entry is zero, so the entry
        // balances.
        assertEquals(0, value(" select sum(Debit - Credit) " + entry), 0.001);
        // BOX is debited the whole net of 51.75.
        assertEquals(51.75, value(" select sum(Debit - Credit) " + entry + " and AccountGUID = '" + BOX + "' "), 0.001);
        // The sales account G01 is credited the 50 gross total, with discount and tax taking the
        // remaining parts.
        assertEquals(-50, value(" select sum(Debit - Credit) " + entry + " and AccountGUID = '" + G + "01' "), 0.001);

        // reopened from its GUID (as the entry and transfer screens open it), the discount raised to 20%, saved again
        Intent intent = new Intent(AppDatabase.context, Bills.class).putExtra("PatternsGUID", SALES);
        // The saved bill's GUID is read back with getValueGuid and added to the Intent, so the
        // screen loads that bill instead of a new one.
        bill = Robolectric.buildActivity(Bills.class, intent.putExtra("GUID", AppDatabase.getDb().getValueGuid("Bills", "GUID", "BillsPatternsGUID = '" + SALES + "'"))).setup().get();
        // The bill's lines arrive after setup returns, so this waits up to 50 passes for the items
        // adapter to hold a non-empty row.
        for (int i = 0; i < 50 && bill.itemsAdapter.countNonEmptyRows() == 0; i++) idle(1);
        assertEquals("N", bill.billNotesEdit.getStr());
        bill.discountTotalEdit.setText("20");
        bill.findViewById(R.id.butSave).performClick();
        idle(40);
        // Still a single bill: saving an opened bill updates it and adds none.
        assertEquals(1, value(" select count(*) " + where), 0);
        // 20% of 50 = 10.
        assertEquals(10, value(" select Disc " + where), 0.001);
        assertEquals(46, value(" select TotalNet " + where), 0.001); // 40 and 15% tax
        // One BillItems row in all shows that the old line was replaced, not duplicated.
        assertEquals(1, value(" select count(*) from BillItems "), 0);
        // The cash side follows the new net of 46, and the entry still balances on the next check.
        assertEquals(46, value(" select sum(Debit - Credit) " + entry + " and AccountGUID = '" + BOX + "' "), 0.001);
        assertEquals(0, value(" select sum(Debit - Credit) " + entry), 0.001);
        // Stock stays at 6: saving again does not take the 4 out a second time.
        assertEquals(6, value(stock), 0.001);

        // a store input bill puts its quantity in; the extra % of its first line, added with Add, is cleared for the next
        PosMenuJobTest.sql(" update BillsPatterns set IsExtraRate = 1 where GUID = ? ", IN);
        // IN now has IsExtraRate, so its lines take an extra percent.
        bill = open(Bills.class, "PatternsGUID", IN);
        bill.materialsEdit.setGUID(G + "05");
        bill.qtyEdit.setText("1");
        bill.priceEdit.setText("10");
        // An extra of 10% on the first line, priced 10.
        bill.extraCelsiusEdit.setText("10");
        // Add commits the first line; the second line is then entered without setting any extra.
        bill.findViewById(R.id.buttonAddItems).performClick();
        bill.materialsEdit.setGUID(G + "05");
        bill.qtyEdit.setText("1");
        bill.priceEdit.setText("1");
        bill.findViewById(R.id.butSave).performClick();
        idle(40);
        // 6 + 1 + 1 = 8: each input line puts its quantity into the store.
        assertEquals(8, value(stock), 0.001);
        // 10% of 1 × 10 = 1 on the first line.
        assertEquals(1, value(" select Extra from BillItems where Price = 10 "), 0.001);
        // 0 on the second line shows that the first line's extra percent did not carry over.
        assertEquals(0, value(" select Extra from BillItems where Price = 1 "), 0.001);
    }

    @Test
    public void fundMovementIsPostedDeletedAndReconciled() throws Exception {
        MainActivityStartTest.start();
        String fund = "8DD7CE8C-6274-6CD1-B2DD-89FD4D713CF2"; // the seeded movement fund pattern, type 2
        // Giving the fund pattern BOX as its default account makes each movement pay out of the
        // box.
        PosMenuJobTest.sql(" update BondsPatterns set DefAccGUID = ? where GUID = ? ", BOX, fund);
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'E', 'Expense', 1, 1) ", G + "11");
        // Opens the movement screen for the fund pattern through its PatternsGUID extra.
        MovementFund screen = open(MovementFund.class, "PatternsGUID", fund);
        for (int n = 0; n < 2; n++) { // two movements of 30 and 20 paid out of the box
            // Each pass opens the line dialog, sets the expense account and a debit, confirms with
            // OK, and lets the looper settle.
            screen.findViewById(R.id.buttonAddItems).performClick();
            screen.adapter.accountsEdit.setGUID(G + "11");
            screen.adapter.debitEdit.setText(n == 0 ? "30" : "20");
            screen.adapter.dialog.findViewById(R.id.buttonOK).performClick();
            idle(2);
        }
        // Counts only posted entries outside the recycle bin, so a deleted movement drops out of
        // this sum.
        String box = " from EntryBondsItems, EntryBonds where ParentGUID = EntryBonds.GUID and IsPosted = 1 and IsRecycleBin = 0 and AccountGUID = '" + BOX + "' ";
        // -(30 + 20) = -50 on the box.
        assertEquals(-50, value(" select sum(Debit - Credit) " + box), 0.001);
        // The expense account carries the matching debit of 50.
        assertEquals(50, value(" select sum(Debit - Credit) from EntryBondsItems where AccountGUID = '" + G + "11' "), 0.001);
        // The adapter's first row is the previous balance, so the first movement sits at position
        // 1, which the removal below targets.
        assertEquals(3, screen.adapter.count); // the previous balance and the two movements
        // the first movement marked and deleted (to the recycle bin)
        screen.adapter.getView(1, null, screen.listView).findViewById(R.id.imageRemove).performClick();
        // Saving after the mark commits the removal: -50 + 30 leaves -20.
        screen.findViewById(R.id.butSave).performClick();
        assertEquals(-20, value(" select sum(Debit - Credit) " + box), 0.001);
        // The previous-balance row and the remaining movement of 20.
        assertEquals(2, screen.adapter.count);

        // Reconciliation of BOX, passed under the AccountGUID extra.
        ReconciliationBalance rec = open(ReconciliationBalance.class, "AccountGUID", BOX);
        // A statement figure of -25 to compare with the book balance.
        rec.statementEdit.setText("-25");
        assertEquals(1, rec.listView.getAdapter().getCount());
        // The book balance equals the -20 left after the deletion.
        assertEquals(-20, rec.balance, 0.001);
        // The text shows the balance and the difference -25 − (-20) = -5, both formatted by
        // formatAmount with true and joined by three spaces.
        assertEquals(app.main.AppSettings.formatAmount(-20, true) + "   " + app.main.AppSettings.formatAmount(-5, true), rec.differenceText.getText().toString());
    }

    @Test
    public void stockCountIsSettledAndCleared() throws Exception {
        MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'W', 'W', 1) ", G + "21");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, 'M', 'M', 1, 0) ", G + "22");
        PosMenuJobTest.sql(" insert into StoresInventory (MaterialGUID, StoreGUID, Qty) values (?, ?, 10) ", G + "22", G + "21");
        // Manual count screen, opened with no extra.
        ManualInventory count = open(ManualInventory.class, null, null);
        count.store.setGUID(G + "21");
        count.materialsEdit.setGUID(G + "22");
        count.qtyEdit.setText("7");
        count.findViewById(R.id.butSave).performClick();
        // The count of 7 is stored in InventoryStore, while StoresInventory still holds 10.
        assertEquals(7, value(" select sum(Qty) from InventoryStore where StoreGUID = '" + G + "21' "), 0.001);
        assertEquals(1, count.listView.getAdapter().getCount());

        // the settlement: stock 10, counted 7, so 3 go out on a shortage bill of the store
        SettingsActivity.isShowManualInventory = true;
        // SettingsActivity.isShowManualInventory is set just before this, so the materials list
        // opens in settlement mode with counts.
        ListMaterials settle = open(ListMaterials.class, null, null);
        settle.store.setGUID(G + "21");
        // usedQuantity of the first row carries the counted 7.
        assertEquals(7, settle.adapter.items[0].usedQuantity, 0.001);
        // Tapping the row opens a confirmation dialog, and its positive button starts the
        // settlement.
        shadowOf(settle.listView).performItemClick(0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls up to 50 passes until shortageIndex turns non-negative, then allows 10 more passes
        // for the bill to be written.
        for (int i = 0; i < 50 && settle.settlement.shortageIndex < 0; i++) idle(1);
        idle(10);
        // The shortage bill is found by the store-output pattern in
        // SettingsActivity.patternsStoreOut together with the store.
        String bill = " from Bills where BillsPatternsGUID = '" + SettingsActivity.patternsStoreOut + "' and StoreGUID = '" + G + "21' ";
        // Stock 10 minus counted 7 sends 3 out.
        assertEquals(3, value(" select Qty from BillItems where ParentGUID in (select GUID " + bill + ") "), 0.001);
        // The list's quantity now equals the count.
        assertEquals(7, settle.adapter.items[0].quantity, 0.001); // the stock now matches the count
        // its preview opens under the store's name
        settle.findViewById(R.id.butPrint).performClick();
        // Stays null until a shown dialog contains layoutPreview; if none appears within 50
        // passes, the getText call below throws.
        android.widget.TextView title = null;
        for (int i = 0; i < 50 && title == null; i++) {
            idle(1);
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (d.findViewById(R.id.layoutPreview) != null) title = d.findViewById(R.id.textTitle);
        }
        // Title = the settlement string + " / " + the store name W.
        assertEquals(settle.getLang(R.string.inventory_settlement) + " / W", title.getText().toString());

        // the count of the store cleared
        count.findViewById(R.id.imageMenu).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // After the clear is confirmed, waits up to 50 passes for the list to empty.
        for (int i = 0; i < 50 && count.listView.getAdapter().getCount() > 0; i++) idle(1);
        // The InventoryStore table is emptied along with the list.
        assertEquals(0, value(" select count(*) from InventoryStore "), 0);
        assertEquals(0, count.listView.getAdapter().getCount());
    }

    /** A bill's entry opens from the bill, locked, with the bill as origin; the bill's Post posts it into the statement and the main-screen balance. */
    @Test
    public void postedBillReachesTheLedger() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // App type 1 is set before the bill screen opens.
        app.main.AppSettings.appType = 1;
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'S', 'Sales', 1, 1) ", G + "41");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, 'M', 'M', 1, 0) ", G + "42");
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'W', 'W', 1) ", G + "43");
        // A pattern with prices and an automatic entry, account G41 and store G43, and no discount
        // or tax.
        PosMenuJobTest.sql(" update BillsPatterns set IsPrice = 1, IsAutoEntry = 1, DefBillAccGUID = ?, DefStoreGUID = ? where GUID = ? ", G + "41", G + "43", SALES);
        Bills bill = open(Bills.class, "PatternsGUID", SALES);
        // A fixed date for the bill.
        bill.dateEdit.setDate("2024-05-01");
        bill.materialsEdit.setGUID(G + "42");
        bill.qtyEdit.setText("2");
        bill.priceEdit.setText("10");
        bill.findViewById(R.id.butSave).performClick();
        idle(40);
        // The saved bill's GUID, read after the save, for reopening it.
        String guid = AppDatabase.getDb().getValueGuid("Bills", "GUID", "BillsPatternsGUID = '" + SALES + "'");
        assertEquals(android.view.View.GONE, bill.findViewById(R.id.butEntryBonds).getVisibility()); // the screen goes on with a new bill
        // After the save the screen holds a fresh, unsaved bill.
        assertTrue(bill.isNewRecord());
        // reopened, the bill's entry button opens its entry, locked, with the bill as its origin
        bill = Robolectric.buildActivity(Bills.class, new Intent(main, Bills.class).putExtra("PatternsGUID", SALES).putExtra("GUID", guid)).setup().get();
        // Waits for the reopened bill to load before its entry button is used.
        idle(20);
        bill.findViewById(R.id.butEntryBonds).performClick();
        // Builds EntryBonds from the Intent the bill screen started, so the entry receives the
        // extras the bill passed.
        EntryBonds entry = Robolectric.buildActivity(EntryBonds.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        idle(10);
        // A disabled Save means the entry cannot be edited from here.
        assertFalse(entry.findViewById(R.id.butSave).isEnabled());
        // The origin label is the pattern name and the bill number.
        assertEquals("Sales: 1", ((android.widget.Button) entry.findViewById(R.id.butOrigin)).getText().toString());

        bill.findViewById(R.id.imageMenu).performClick();
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1); // Post
        idle(40);
        // Ledger report for G41: the sale of 2 × 10 is credited there, so the balance is -20.
        ReportPreview p = AccountReportsJobTest.report(LedgerReport.class, 0, R.id.editAccounts, G + "41");
        assertEquals(AccountReportsJobTest.a(-20), AccountReportsJobTest.col(p, "Balance"));
        // reloadBalance refreshes the main screen's balance, and the idle lets it finish.
        main.reloadBalance("quit");
        idle(40);
        // The main screen shows 20, formatted with false, at the end of its balance text.
        assertTrue(((android.widget.TextView) main.findViewById(R.id.textBalanceAcc)).getText().toString().endsWith(": " + app.main.AppSettings.formatAmount(20, false)));
    }

    /** A Post that fails (an item discount, no discount account in the pattern) is rolled back; once the account is set, a plain Save stores the bill unposted. */
    @Test
    public void saveAfterAFailedPostLeavesTheBillUnposted() throws Exception {
        MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'S', 'Sales', 1, 1) ", G + "71");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'D', 'Disc', 1, 1) ", G + "72");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, 'M', 'M', 1, 0) ", G + "73");
        PosMenuJobTest.sql(" insert into Stores (GUID, Code, Name, IsView) values (?, 'W', 'W', 1) ", G + "74");
        // IsDiscValue takes item discounts as amounts, while the pattern has no discount account
        // yet, so the Post below cannot build its entry.
        PosMenuJobTest.sql(" update BillsPatterns set IsPrice = 1, IsAutoEntry = 1, IsDiscValue = 1, DefBillAccGUID = ?, DefStoreGUID = ? where GUID = ? ", G + "71", G + "74", SALES);
        Bills bill = open(Bills.class, "PatternsGUID", SALES);
        bill.materialsEdit.setGUID(G + "73");
        bill.qtyEdit.setText("2");
        bill.priceEdit.setText("10");
        // An item discount of 1 on a 2 × 10 line.
        bill.discountEdit.setText("1");
        bill.findViewById(R.id.imageMenu).performClick();
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1); // Post
        idle(40);
        String where = " from Bills where BillsPatternsGUID = '" + SALES + "' ";
        // No bill row remains: the failed Post was rolled back completely.
        assertEquals(0, value(" select count(*) " + where), 0);
        // With the discount account now set, the entry can be built.
        PosMenuJobTest.sql(" update BillsPatterns set DefDiscAccGUID = ? where GUID = ? ", G + "72", SALES);
        bill.findViewById(R.id.butSave).performClick();
        idle(40);
        // A plain Save leaves IsPosted at 0, even after the earlier Post attempt.
        assertEquals(0, value(" select IsPosted " + where), 0);
        // 2 × 10 − 1 = 19.
        assertEquals(19, value(" select TotalNet " + where), 0.001);
    }

    /** A bill's print menu: "Print (Latin)" prints on the Latin bills printer, "Preview A4" shows the page design; with "Use Latin print all" the bill's Print does too. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void billPrintsFromItsPrintMenu() throws Exception {
        MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Groups (GUID, Name, IsView) values (?, 'G', 1) ", G + "51");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type, GroupGUID) values (?, 'M', 'Rice', 1, 0, ?) ", G + "52", G + "51");
        // Listens on a free loopback port with a backlog of 1; try-with-resources closes it when
        // the test ends.
        try (java.net.ServerSocket latin = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            // Registers the socket as printer G53 through PosMenuJobTest.printer.
            PosMenuJobTest.printer(G + "53", latin);
            // Makes G53 the printer for Latin bills.
            DbOptions.printerLatinBillsDef = G + "53";
            Bills bill = open(Bills.class, "PatternsGUID", SALES);
            bill.storeEdit2.setGUID("8DC5CE8C-5271-5CD9-B2DD-89FD4D713CF2"); // the shipped Main store
            bill.materialsEdit.setGUID(G + "52");
            bill.qtyEdit.setText("3");
            bill.priceEdit.setText("2");
            // A long click on Print opens the print menu.
            bill.findViewById(R.id.butPrint).performLongClick();
            // Item 6 of the menu is Print (Latin).
            shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(6); // Print (Latin)
            // The bytes received on the socket must contain this sequence.
            assertTrue(PosMenuJobTest.printed(latin).contains("\u001Dv0"));
            // After printing, a bill with a net of 3 × 2 = 6 is stored.
            assertEquals(6, value(" select TotalNet from Bills "), 0.001);

            // Item 1 of the same menu is Preview A4.
            bill.findViewById(R.id.butPrint).performLongClick();
            shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1); // Preview A4
            idle(40);
            android.view.ViewGroup page = null;
            // Takes the layoutPreview of whichever shown dialog contains one; if none does, page
            // stays null and the next line throws.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (d.findViewById(R.id.layoutPreview) != null) page = d.findViewById(R.id.layoutPreview);
            // The preview holds a single image view.
            assertEquals(1, page.getChildCount());
            android.graphics.Bitmap a4 = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.getChildAt(0)).getDrawable()).getBitmap();
            assertTrue(a4.getWidth() > 1000); // the page design (Bill_a4), not the receipt's 494

            DbOptions.isCashOnly = true; // Print setting: "Use Latin print all"
            // With that option on, a plain click on Print also goes to the Latin printer.
            bill.findViewById(R.id.butPrint).performClick();
            assertTrue(PosMenuJobTest.printed(latin).contains("\u001Dv0"));
        } finally {
            // Reset in finally so the flag does not leak into other tests when an assertion fails.
            DbOptions.isCashOnly = false;
        }
    }

    /** "New after add" off keeps a saved new bill on screen, "New after modified" on clears a modified one; an output bill of the shipped Store output pattern (no stock moves) saved again leaves stock as it was. */
    @Test
    public void newAfterOptionsAndStockOfASavedOutputBill() throws Exception {
        MainActivityStartTest.start();
        // main is the shipped Main store; out is the store output pattern used for the bill.
        String main = "8DC5CE8C-5271-5CD9-B2DD-89FD4D713CF2", out = "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2";
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, IsView, Type) values (?, 'M', 'Rice', 1, 0) ", G + "61");
        // 10 of Rice in the Main store, which the final check expects to stay unchanged.
        PosMenuJobTest.sql(" insert into StoresInventory (MaterialGUID, StoreGUID, Qty) values (?, ?, 10) ", G + "61", main);
        try {
            DbOptions.showHints = false; // Default setting: "New after add" off, "New after modified" on
            // enableSound is switched on together with showHints off for the setting described
            // beside it.
            DbOptions.enableSound = true;
            Bills bill = open(Bills.class, "PatternsGUID", out);
            bill.storeEdit2.setGUID(main);
            bill.materialsEdit.setGUID(G + "61");
            bill.qtyEdit.setText("2");
            bill.findViewById(R.id.butSave).performClick();
            idle(40);
            // After the first save the bill stays on screen as a saved record.
            assertFalse(bill.isNewRecord());
            bill.findViewById(R.id.butSave).performClick();
            idle(40);
            // Saving it again counts as saving a modified bill, so the screen clears to a new one.
            assertTrue(bill.isNewRecord());
            // The line keeps quantity 2.
            assertEquals(2, value(" select Qty from BillItems "), 0.001);
            // Stock is still 10, because this output pattern moves no stock.
            assertEquals(10, value(" select Qty from StoresInventory "), 0.001);
        } finally {
            // showHints is put back to true even if an assertion failed.
            DbOptions.showHints = true;
        }
    }
}
