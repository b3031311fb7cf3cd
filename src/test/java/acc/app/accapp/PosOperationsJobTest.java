package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.ArbDbCursor;
import com.taldavik.menu.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.net.*;

/** Jobs 20, 22, 25-28: touch sales POS, order print list, POS admin, POS bonds, merge into bills, offers. */
@RunWith(RobolectricTestRunner.class)
public class PosOperationsJobTest {
    static final String G = PosMenuJobTest.G, PATTERN = PosScreensJobTest.PATTERN;

    @After
    public void forgetDevice() {
        DbOptions.deviceGUID = PosScreensJobTest.Z;
        SettingsActivity.isOffersDiscountPos = false;
        SettingsActivity.isPrintPreview = true;
    }

    static void barcode(PosSales sales, String code) {
        sales.barcodeEdit2.setText(code);
        sales.barcodeEdit2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** Offers (OffersMaterials) and the sales POS (pattern type 1) applying them: a bill is saved with its totals; a held bill reopens. */
    @Test
    public void offersAndSalesBills() throws Exception {
        app.main.MainActivity main = PosScreensJobTest.start();
        PosMenuJobTest.sql(" update PosPatterns set Type = 1, IsShowPayType = 1 where GUID = ? ", PATTERN);
        PosMenuJobTest.sql(" update Materials set Qty = 10, IsViewPos = 1 "); // in stock: no sale below zero by default
        // an offer: 1 off Cake in every sales pattern
        OffersMaterials offers = PosScreensJobTest.open(OffersMaterials.class, new Intent(main, OffersMaterials.class));
        offers.nameEdit.setText("Cake offer");
        offers.typeSpinner.setIndex(1); // a discount
        offers.materialsEdit2.setGUID(G + 6);
        offers.priceEdit2.setText("1");
        DbOptions.showHints = false; // "New after add" off: the saved offer stays, saved again it updates its row
        try {
            for (int i = 0; i < 2; i++) {
                offers.findViewById(R.id.butSave).performClick();
                PosScreensJobTest.idle();
            }
        } finally {
            DbOptions.showHints = true;
        }
        assertEquals(1, EntriesJobTest.value(" select count(*) from OffersForm "), 0);
        ArbDbCursor c = PosScreensJobTest.query(" select Type, DiscOffer, MaterialGUID from OffersForm, OffersFormSource where ParentGUID = OffersForm.GUID and PatternGUID = '" + PATTERN + "' ");
        assertEquals(1, c.getInt("Type"));
        assertEquals(1, c.getDouble("DiscOffer"), 0.001);
        assertEquals(G + 6, c.getStr("MaterialGUID"));
        c.close();
        // the screen sets no dates, times or days: its offers hold always (the flags default to 0 in the schema)
        PosMenuJobTest.sql(" update OffersForm set IsFullDate = 1, IsFullTime = 1, IsFullDay = 1 ");
        SettingsActivity.isOffersDiscountPos = true; // the POS setting "offers discount"
        PosSales sales = PosScreensJobTest.open(PosSales.class, new Intent(main, PosSales.class).putExtra("PatternsGUID", PATTERN));
        barcode(sales, "1");
        barcode(sales, "1");
        barcode(sales, "2");
        sales.findViewById(R.id.butSave).performClick();
        PosScreensJobTest.idle();
        c = PosScreensJobTest.query(" select Pos.GUID, TotalNet, QtyItems, StateBill, CustomerGUID, sum(PosItems.TotalFinal) as T, count(*) as N from Pos, PosItems where ParentGUID = Pos.GUID group by Pos.GUID ");
        String bill = c.getStr("GUID");
        assertEquals(28, c.getDouble("TotalNet"), 0.001); // 2 x 12.5 + 4 - 1 off
        assertEquals(28, c.getDouble("T"), 0.001);
        assertEquals(3, c.getDouble("QtyItems"), 0.001);
        assertEquals(2, c.getInt("N"));
        assertEquals(0, c.getInt("StateBill"));
        assertEquals(G + 5, c.getStr("CustomerGUID")); // the pattern's customer
        c.close();
        assertTrue(app.main.BillCheckUtil.checkPos(bill));
        PosMenuJobTest.sql(" update Pos set TotalNet = 30 where GUID = ? ", bill);
        assertFalse(app.main.BillCheckUtil.checkPos(bill));
        // a new bill is held, then reopened from the held bills (the layout has no buttons for these: their handlers)
        sales.clickScreenClear(null);
        barcode(sales, "2");
        sales.payTypeView.performClick(); // paid by bank
        sales.payTypeDialog.findViewById(R.id.butBank).performClick();
        sales.clickHoldBill(sales.findViewById(R.id.butSave));
        PosScreensJobTest.idle();
        c = PosScreensJobTest.query(" select GUID, TotalNet, PayType from Pos where StateBill = 1 ");
        String held = c.getStr("GUID");
        assertEquals(2, c.getInt("PayType"));
        assertEquals(3, c.getDouble("TotalNet"), 0.001);
        c.close();
        sales.clickScreenClear(null);
        assertEquals(0, sales.itemsAdapter.getCount());
        sales.clickOutstandingBills(null);
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listArbSearch);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        PosScreensJobTest.idle();
        assertEquals(held, sales.currentGuid);
        assertEquals(1, sales.itemsAdapter.getCount());
    }

    /** Kitchen order list: the unprinted lines of orders; printing one, then the rest, adds 1 to PosItems.Printer. POS admin: takings per user. */
    @Test
    public void orderPrintListAndAdminTotals() throws Exception {
        app.main.MainActivity main = PosScreensJobTest.start();
        String[][] bills = {{"7", "2", "0", "10", "0"}, {"8", "2", "2", "5", "1"}, {"9", "0", "0", "100", "0"}}; // GUID, state, pay type, total, printed
        for (String[] b : bills) {
            PosMenuJobTest.sql(" insert into Pos (GUID, Number, NumberDay, StateBill, PayType, TotalNet, PosPatternsGUID, EditorGUID) values (?, ?, ?, ?, ?, ?, ?, ?) ",
                    G + b[0], b[0], b[0], b[1], b[2], b[3], PATTERN, AppDatabase.userGuid);
            PosMenuJobTest.sql(" insert into PosItems (GUID, Number, ParentGUID, MaterialGUID, Qty, Price, TotalFinal, Printer) values (?, 1, ?, ?, 1, ?, ?, ?) ",
                    G + "1" + b[0], G + b[0], G + 2, b[3], b[3], b[4]);
        }
        PosMenuJobTest.sql(" insert into PosItems (GUID, Number, ParentGUID, MaterialGUID, Qty, Printer) values (?, 2, ?, ?, 2, 0) ", G + "20", G + 9, G + 6);
        PosOrder order = PosScreensJobTest.open(PosOrder.class, new Intent(main, PosOrder.class));
        assertEquals(2, order.ordersAdapter.getCount()); // bills 7 and 9 have unprinted lines
        assertEquals(3, order.listView.getAdapter().getCount());
        shadowOf(order.listView).performItemClick(1); // one line selected: only it is marked
        String line = order.adapter.getSelectedGuid();
        order.findViewById(R.id.butEndOrder).performClick();
        PosScreensJobTest.idle();
        assertEquals(2, PosScreensJobTest.count(" select GUID from PosItems where Printer = 1 "));
        assertEquals(1, PosScreensJobTest.count(" select GUID from PosItems where Printer = 1 and GUID = '" + line + "' "));
        assertEquals(2, order.listView.getAdapter().getCount());
        order.findViewById(R.id.butEndOrder).performClick(); // none selected: all listed lines
        PosScreensJobTest.idle();
        assertEquals(4, PosScreensJobTest.count(" select GUID from PosItems where Printer = 1 "));
        assertEquals(0, order.ordersAdapter.getCount());
        assertEquals(0, order.listView.getAdapter().getCount());

        PosAdmin admin = PosScreensJobTest.open(PosAdmin.class, new Intent(main, PosAdmin.class));
        app.main.AdminAdapter rows = (app.main.AdminAdapter) ((android.widget.ListView) admin.findViewById(R.id.listAdmin)).getAdapter();
        assertEquals(2, rows.getCount()); // the user (admin) and the total
        assertEquals(10, rows.rows[0].cash, 0.001); // closed bills only
        assertEquals(5, rows.rows[0].bank, 0.001);
        assertEquals(app.main.AppSettings.formatAmount(15, false), ((TextView) admin.findViewById(R.id.textTitle)).getText().toString());
    }

    // the schema's cash box account, journal voucher and sales bill patterns
    static final String BOX = "E6A29055-00C0-4095-BB6E-F2EAD2DA1C6C", JOURNAL = "8DD7CE8C-6273-6CD1-B2DD-89FD4D713CF2", SALES = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";

    /** POS bonds: cash taken into the till; merging closed POS bills and bonds into Bills, Bonds and their entries; undoing both merges. */
    @Test
    public void tillBondsAndMerge() throws Exception {
        app.main.MainActivity main = PosScreensJobTest.start();
        PosMenuJobTest.sql(" insert into PosBondsPatterns (GUID, Name, IsView, DefAccGUID, MergePatternsGUID) values (?, 'Till', 1, ?, ?) ", G + "B", BOX, JOURNAL);
        PosMenuJobTest.sql(" update BillsPatterns set IsAutoEntry = 1 where GUID = ? ", SALES);
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, '9', 'Revenue', 1, 1) ", G + "A");
        BondsPos bond = PosScreensJobTest.open(BondsPos.class, new Intent(main, BondsPos.class).putExtra("PatternsGUID", G + "B"));
        assertEquals(BOX, bond.accountEdit.getGUID()); // the pattern's account
        bond.contraAccountEdit.setGUID(G + "A");
        bond.amountEdit.setText("20");
        bond.findViewById(R.id.butSave).performClick();
        PosScreensJobTest.idle();
        ArbDbCursor c = PosScreensJobTest.query(" select Debit, Credit, ContraAccGUID, BondsPatternsGUID, EditorGUID from PosBonds ");
        assertEquals(20, c.getDouble("Debit"), 0.001);
        assertEquals(G + "A", c.getStr("ContraAccGUID"));
        assertEquals(AppDatabase.userGuid, c.getStr("EditorGUID"));
        c.close();
        assertEquals(20, main.getBalanceBondsPOS(), 0.001); // the till

        PosMenuJobTest.sql(" insert into Pos (GUID, Number, StateBill, PayType, Total, TotalFinal, TotalNet, QtyItems, PosPatternsGUID, EditorGUID, CustomerGUID) values (?, 1, 2, 0, 25, 25, 25, 2, ?, ?, ?) ",
                G + 7, PATTERN, AppDatabase.userGuid, G + 5);
        PosMenuJobTest.sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty, Price, TotalFinal) values (?, ?, ?, 2, 12.5, 25) ", G + 17, G + 7, G + 2);
        PosMenuJobTest.sql(" insert into Pos (GUID, Number, StateBill, TotalNet, PosPatternsGUID, EditorGUID) values (?, 2, 0, 4, ?, ?) ", G + 8, PATTERN, AppDatabase.userGuid);
        PosMenuJobTest.sql(" insert into Printers (GUID, Name, IsView) values (?, 'P', 1) ", G + "C");
        MigrateBilling merge = PosScreensJobTest.open(MigrateBilling.class, new Intent(main, MigrateBilling.class));
        assertEquals(app.main.AppSettings.formatAmount(25, false), merge.totalCloseEdit.getText().toString()); // to merge
        assertEquals(app.main.AppSettings.formatAmount(4, false), merge.totalOpenEdit.getText().toString()); // still open
        merge.printerEdit.setGUID(G + "C");
        merge.findViewById(R.id.buttonMigrateAll).performClick();
        for (int i = 0; i < 3; i++) PosScreensJobTest.idle();
        c = PosScreensJobTest.query(" select Bills.GUID, Bills.TotalNet, CustGUID, BillItems.Qty, Pos.IsExport from Bills, BillItems, Pos where BillItems.ParentGUID = Bills.GUID and Pos.ExportGUID = Bills.GUID ");
        String bill = c.getStr("GUID");
        assertEquals(25, c.getDouble("TotalNet"), 0.001);
        assertEquals(2, c.getDouble("Qty"), 0.001);
        assertEquals(G + 5, c.getStr("CustGUID"));
        assertEquals(1, c.getInt("IsExport"));
        c.close();
        assertEquals(1, PosScreensJobTest.count(" select GUID from Pos where IsExport = 0 and StateBill = 0 ")); // the open bill stays
        c = PosScreensJobTest.query(" select Bonds.GUID from Bonds, PosBonds where PosBonds.IsExport = 1 and PosBonds.ExportGUID = Bonds.GUID ");
        String bonds = c.getStr("GUID");
        c.close();
        c = PosScreensJobTest.query(" select count(distinct ParentGUID) as N, sum(Debit) as D, sum(Credit) as C from EntryBondsItems ");
        assertEquals(2, c.getInt("N")); // the bill's entry and the bond's
        assertEquals(45, c.getDouble("D"), 0.001);
        assertEquals(45, c.getDouble("C"), 0.001);
        c.close();
        // undoing the merges from the bond and the bill
        Bonds bondScreen = PosScreensJobTest.open(Bonds.class, new Intent(main, Bonds.class).putExtra("PatternsGUID", JOURNAL).putExtra("GUID", bonds));
        bondScreen.findViewById(R.id.butIntegratedBonds).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PosScreensJobTest.idle();
        assertEquals(1, PosScreensJobTest.count(" select GUID from PosBonds where IsExport = 0 and ExportGUID = '" + PosScreensJobTest.Z + "' "));
        Bills bills = PosScreensJobTest.open(Bills.class, new Intent(main, Bills.class).putExtra("PatternsGUID", SALES).putExtra("GUID", bill));
        bills.findViewById(R.id.butIntegratedBilling).performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PosScreensJobTest.idle();
        assertEquals(2, PosScreensJobTest.count(" select GUID from Pos where IsExport = 0 and ExportGUID = '" + PosScreensJobTest.Z + "' "));
        assertEquals(0, PosScreensJobTest.count(" select GUID from Bills "));
    }

    /** POS sales' Print: a new bill is saved, closed on print, and printed on the default printer; after a held bill, a bill printed and kept open is stored open. */
    @Test
    public void salesBillPrints() throws Exception {
        app.main.MainActivity main = PosScreensJobTest.start();
        PosMenuJobTest.sql(" update PosPatterns set Type = 1 where GUID = ? ", PATTERN);
        PosMenuJobTest.sql(" update Materials set Qty = 10, IsViewPos = 1 ");
        SettingsActivity.isPrintPreview = false; // the setting "preview before printing" off
        PosSales sales = PosScreensJobTest.open(PosSales.class, new Intent(main, PosSales.class).putExtra("PatternsGUID", PATTERN));
        barcode(sales, "1");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PosMenuJobTest.printerAt(server);
            sales.findViewById(R.id.butPrint).performClick();
            assertTrue(PosMenuJobTest.printed(server).contains("\u001Dv0"));
            ArbDbCursor c = PosScreensJobTest.query(" select TotalNet, StateBill from Pos ");
            assertEquals(12.5, c.getDouble("TotalNet"), 0.001);
            assertEquals(2, c.getInt("StateBill"));
            c.close();
            // a bill held, then a new bill printed with "close after print" off (a smart POS pattern)
            barcode(sales, "2");
            sales.clickHoldBill(sales.findViewById(R.id.butSave));
            PosScreensJobTest.idle();
            sales.clickScreenClear(null);
            barcode(sales, "1");
            sales.patternSettings.closeBillOnPrint = false;
            sales.findViewById(R.id.butPrint).performClick();
            assertTrue(PosMenuJobTest.printed(server).contains("\u001Dv0"));
        }
        assertEquals(1, PosScreensJobTest.count(" select GUID from Pos where StateBill = 1 ")); // the held bill
        assertEquals(1, PosScreensJobTest.count(" select GUID from Pos where StateBill = 0 and TotalNet = 12.5 ")); // the printed one, open
    }

    /** Close all invoices closes the open POS bills; Migrate all then merges them into one sales bill. */
    @Test
    public void closeAllThenMigrateAll() throws Exception {
        app.main.MainActivity main = PosScreensJobTest.start();
        for (String n : new String[]{"7", "8"}) {
            PosMenuJobTest.sql(" insert into Pos (GUID, Number, StateBill, PayType, Total, TotalFinal, TotalNet, QtyItems, PosPatternsGUID, EditorGUID, CustomerGUID) values (?, ?, 0, 0, 12.5, 12.5, 12.5, 1, ?, ?, ?) ",
                    G + n, n, PATTERN, AppDatabase.userGuid, G + 5);
            PosMenuJobTest.sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty, Price, TotalFinal) values (?, ?, ?, 1, 12.5, 12.5) ", G + "1" + n, G + n, G + 2);
        }
        // Cake on bill 8: 2 sold, then the 2 taken back with 1 given free
        PosMenuJobTest.sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty, Price, TotalFinal) values (?, ?, ?, 2, 4, 8) ", G + "27", G + 8, G + 6);
        PosMenuJobTest.sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty, BonusQty, Price, TotalFinal) values (?, ?, ?, -2, 1, 4, -8) ", G + "28", G + 8, G + 6);
        PosMenuJobTest.sql(" update Pos set QtyItems = 2 where GUID = ? ", G + 8);
        MigrateBilling merge = PosScreensJobTest.open(MigrateBilling.class, new Intent(main, MigrateBilling.class));
        PosScreensJobTest.button(merge.getWindow().getDecorView(), "Close all invoices").performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PosScreensJobTest.idle();
        assertEquals(2, PosScreensJobTest.count(" select GUID from Pos where StateBill = 2 "));
        merge.findViewById(R.id.buttonMigrateAll).performClick();
        for (int i = 0; i < 3; i++) PosScreensJobTest.idle();
        ArbDbCursor c = PosScreensJobTest.query(" select Bills.TotalNet, count(*) as N from Bills, Pos where Pos.ExportGUID = Bills.GUID and Pos.IsExport = 1 group by Bills.GUID, Bills.TotalNet ");
        assertEquals(25, c.getDouble("TotalNet"), 0.001);
        assertEquals(2, c.getInt("N"));
        c.close();
        // the Cake line: no quantity, 1 free, price 0 (not 0/0)
        assertEquals(1, PosScreensJobTest.count(" select GUID from BillItems where MaterialGUID = '" + G + 6 + "' and Qty = 0 and BonusQty = 1 and Price = 0 "));
    }
}
