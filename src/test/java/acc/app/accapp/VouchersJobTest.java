package acc.app.accapp;

import static acc.app.accapp.EntriesJobTest.idle;
import static acc.app.accapp.EntriesJobTest.next;
import static acc.app.accapp.EntriesJobTest.open;
import static acc.app.accapp.EntriesJobTest.value;
import static org.junit.Assert.*;

import app.main.MainActivityStartTest;
import com.taldavik.menu.R;
import java.net.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 47 and 48: a payment voucher of lines and its balanced entry; a journal entry typed by hand, debit = credit, posted. */
@RunWith(RobolectricTestRunner.class)
public class VouchersJobTest {
    static String G = "0A1B2C3D-0000-4000-8000-0000000000", BOX = EntriesJobTest.BOX;
    static String PAYMENT = "8DD7CE8C-6272-6CD1-B2DD-89FD4D713CF2"; // the seeded payment voucher, type 1

    /** Adds a journal line through the add button and its details dialog. */
    static void line(EntryBonds screen, String account, String debit, String credit) throws Exception {
        screen.findViewById(R.id.buttonAddItems).performClick();
        screen.entryAdapter.accountsEdit.setGUID(account);
        screen.entryAdapter.debitEdit.setText(debit);
        screen.entryAdapter.creditEdit.setText(credit);
        screen.entryAdapter.dialog.findViewById(R.id.buttonOK).performClick();
        idle(2);
    }

    /** Adds a voucher line typed in the line fields. */
    static void line(Bonds bond, String account, String debit, String vat) throws Exception {
        bond.lineAccountEdit.setGUID(account);
        bond.debitEdit.setText(debit);
        bond.vatValueEdit.setText(vat);
        bond.findViewById(R.id.buttonAddItems).performClick();
    }

    static void save(android.app.Activity screen) throws Exception {
        screen.findViewById(R.id.butSave).performClick();
        idle(40);
    }

    @Test
    public void vouchersAndJournalEntriesBalance() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'R', 'Rent', 1, 1) ", G + "01");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'W', 'Wages', 1, 1) ", G + "02");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'V', 'VAT', 1, 1) ", G + "03");
        PosMenuJobTest.sql(" update BondsPatterns set IsFieldDebit = 1, IsFieldVATValue = 1, DefAccGUID = ?, DefVatAccGUID = ? where GUID = ? ",
                BOX, G + "03", PAYMENT);

        // a payment of 70 rent and 30 wages out of the pattern's box: each line and its counter line on the box
        Bonds bond = open(main, PAYMENT);
        assertEquals(BOX, bond.accountEdit.getGUID());
        line(bond, G + "01", "70", "");
        line(bond, G + "02", "30", "");
        save(bond);
        String row = " from Bonds where BondsPatternsGUID = '" + PAYMENT + "' and AccountGUID = '" + BOX + "' ";
        assertEquals(1, value(" select count(*) " + row), 0);
        String items = " from EntryBondsItems where ParentGUID in (select EntryGUID " + row + ") ";
        assertEquals(4, value(" select count(*) " + items), 0);
        assertEquals(0, value(" select sum(Debit - Credit) " + items), 0.001);
        assertEquals(-100, value(" select sum(Debit - Credit) " + items + " and AccountGUID = '" + BOX + "' "), 0.001);
        assertEquals(70, value(" select sum(Debit - Credit) " + items + " and AccountGUID = '" + G + "01' "), 0.001);
        // shown again with its two lines (not the box's); a line of 5 with VAT 1 added: the same entry
        // rewritten with a VAT line, the box paying 6; saved again as shown, it stays the same
        assertEquals(2, bond.lines.size());
        line(bond, G + "02", "5", "1");
        for (int n = 0; n < 2; n++) {
            save(bond);
            assertEquals(1, value(" select count(*) " + row), 0);
            assertEquals(1, value(" select count(*) from EntryBonds "), 0);
            assertEquals(7, value(" select count(*) " + items), 0);
            assertEquals(0, value(" select sum(Debit - Credit) " + items), 0.001);
            assertEquals(-106, value(" select sum(Debit - Credit) " + items + " and AccountGUID = '" + BOX + "' "), 0.001);
            assertEquals(1, value(" select sum(Debit) " + items + " and AccountGUID = '" + G + "03' "), 0.001);
        }
        // its entry opens from the origin button, locked
        EntryBonds posted = next(bond);
        idle(10);
        assertFalse(posted.findViewById(R.id.butSave).isEnabled());

        // a journal entry typed by hand: refused while debit and credit differ, saved once they match, then posted
        EntryBonds entry = open(main, "entry_bonds");
        line(entry, G + "01", "50", "");
        line(entry, BOX, "", "40");
        save(entry);
        String journal = " from EntryBonds where GUID not in (select EntryGUID from Bonds) ";
        assertEquals(0, value(" select count(*) " + journal), 0);
        line(entry, G + "02", "", "10");
        save(entry);
        assertEquals(1, value(" select count(*) " + journal), 0);
        String lines = " from EntryBondsItems where ParentGUID in (select GUID " + journal + ") ";
        assertEquals(3, value(" select count(*) " + lines), 0);
        assertEquals(50, value(" select sum(Debit) " + lines), 0.001);
        assertEquals(0, value(" select sum(Debit - Credit) " + lines), 0.001);
        assertEquals(0, value(" select IsPosted " + journal), 0);
        entry.findViewById(R.id.butPost).performClick();
        idle(40);
        assertEquals(1, value(" select IsPosted " + journal), 0);
    }

    /** A journal line marked for removal and tapped again is kept, and leaves no mark behind: a fund movement added next is stored. */
    @Test
    public void unmarkedJournalLineLeavesNoMark() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        String fund = "8DD7CE8C-6274-6CD1-B2DD-89FD4D713CF2"; // the seeded movement fund pattern, type 2
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'R', 'Rent', 1, 1) ", G + "01");
        PosMenuJobTest.sql(" update BondsPatterns set DefAccGUID = ? where GUID = ? ", BOX, fund);
        MovementFund movements = open(main, fund);
        EntryBonds entry = open(main, "entry_bonds");
        line(entry, G + "01", "50", "");
        android.view.View remove = entry.entryAdapter.getView(0, null, entry.entryList).findViewById(R.id.linearRemove);
        remove.performClick(); // marked for removal, then tapped again: kept
        remove.performClick();
        assertEquals(50, entry.entryAdapter.totalDebit(), 0.001);
        // back on the fund screen, a movement of 30 paid out of the box to rent
        movements.findViewById(R.id.buttonAddItems).performClick();
        movements.adapter.accountsEdit.setGUID(G + "01");
        movements.adapter.debitEdit.setText("30");
        movements.adapter.dialog.findViewById(R.id.buttonOK).performClick();
        idle(2);
        assertEquals(30, value(" select sum(Debit) from EntryBondsItems where AccountGUID = '" + G + "01' "), 0.001);
    }

    /** A revenue bond of 100 dollars at rate 2, saved and opened again: it reads 100, and saved again its entry still credits 200. */
    @Test
    public void foreignCurrencyBondKeepsItsAmount() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'R', 'Rent', 1, 1) ", G + "01");
        PosMenuJobTest.sql(" insert into Currency (Number, GUID, Code, Name, LatinName, CurrencyVal, IsView) values (90, ?, '90', 'Dollar', 'Dollar', 2, 1) ", G + "30");
        BondsSmart smart = open(main, EntriesJobTest.REVENUE);
        smart.currencySpinner.selectGuid(G + "30");
        idle(2);
        smart.tieTotal.setText("2");
        smart.accountFaceEdit.setGUID(G + "01");
        smart.amountEdit.setText("100");
        account.db.arbdatabase.DbOptions.showHints = false; // "New after add" off: the saved bond stays on screen, at rate 2
        try {
            save(smart);
        } finally {
            account.db.arbdatabase.DbOptions.showHints = true;
        }
        // opened again while the screen shows rate 2
        smart.navigateTo(account.db.arbdatabase.AppDatabase.getDb().getValueGuid("Bonds", "GUID", "BondsPatternsGUID = '" + EntriesJobTest.REVENUE + "'"));
        idle(5);
        assertEquals(100, smart.amountEdit.getDouble(), 0.001);
        save(smart);
        assertEquals(1, value(" select count(*) from Bonds "), 0);
        assertEquals(200, value(" select sum(Credit) from EntryBondsItems where AccountGUID = '" + G + "01' "), 0.001);
    }

    /** A revenue, an expenses and a POS bond, typed new, each saved and printed with their own values from their screen's Print. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bondsPrintFromTheirScreens() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'R', 'Rent', 1, 1) ", G + "01");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'C', 'Customers', 1, 1) ", G + "03");
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView, ParentGUID) values (?, 'C1', 'Customer', 1, 1, ?) ", G + "04", G + "03");
        // the POS pattern's face account has a child: its bond's contra account is picked each time
        PosMenuJobTest.sql(" insert into PosBondsPatterns (GUID, Name, IsView, DefAccGUID, DefAccFaceGUID) values (?, 'Till', 1, ?, ?) ", G + "02", BOX, G + "03");
        String[] got = new String[3];
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PosMenuJobTest.printerAt(server);
            for (int n = 0; n < 3; n++) {
                app.main.BillActivity screen;
                if (n < 2) { // revenue, expenses
                    BondsSmart smart = open(main, n == 0 ? EntriesJobTest.REVENUE : "8DD7CE8C-6276-6CD1-B2DD-89FD4D713CF2");
                    smart.accountFaceEdit.setGUID(G + "01");
                    smart.amountEdit.setText(n == 0 ? "100" : "250");
                    screen = smart;
                } else {
                    BondsPos pos = org.robolectric.Robolectric.buildActivity(BondsPos.class,
                            new android.content.Intent(main, BondsPos.class).putExtra("PatternsGUID", G + "02")).setup().get();
                    pos.contraAccountEdit.setGUID(G + "04");
                    pos.amountEdit.setText("20");
                    screen = pos;
                }
                SettingsActivity.isPrintPreview = n == 1; // the expenses bond is previewed, its page printed from the preview
                screen.findViewById(R.id.butPrint).performClick();
                idle(40);
                for (android.app.Dialog d : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs()))
                    if (n == 1 && d.findViewById(R.id.layoutPreview) != null) {
                        assertEquals(1, ((android.view.ViewGroup) d.findViewById(R.id.layoutPreview)).getChildCount());
                        d.findViewById(R.id.imagePrint).performClick();
                    }
                got[n] = PosMenuJobTest.printed(server);
                assertTrue(got[n].contains("\u001Dv0"));
                if (n == 2) // printed, the form is new: its contra account left to pick again
                    assertEquals("00000000-0000-0000-0000-000000000000", ((BondsPos) screen).contraAccountEdit.getGUID());
            }
        } finally {
            SettingsActivity.isPrintPreview = true;
        }
        assertNotEquals(got[0], got[1]); // 100 and 250
        assertEquals(1, value(" select count(*) from PosBonds where Debit = 20 "), 0);
    }

    /** A saved POS bond edited on screen ("New after print" off): Print saves it first, so it prints and keeps its new amount. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void editedPosBondPrintsItsNewAmount() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name, Type, IsView) values (?, 'R', 'Rent', 1, 1) ", G + "01");
        PosMenuJobTest.sql(" insert into PosBondsPatterns (GUID, Name, IsView, DefAccGUID) values (?, 'Till', 1, ?) ", G + "02", BOX);
        boolean newAfterPrint = account.db.arbdatabase.DbOptions.showWelcome;
        account.db.arbdatabase.DbOptions.showWelcome = false;
        BondsPos pos = org.robolectric.Robolectric.buildActivity(BondsPos.class,
                new android.content.Intent(main, BondsPos.class).putExtra("PatternsGUID", G + "02")).setup().get();
        pos.contraAccountEdit.setGUID(G + "01");
        pos.amountEdit.setText("12");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PosMenuJobTest.printerAt(server);
            pos.findViewById(R.id.butPrint).performClick();
            String first = PosMenuJobTest.printed(server);
            idle(20);
            pos.amountEdit.setText("15");
            pos.findViewById(R.id.butPrint).performClick();
            assertNotEquals(first, PosMenuJobTest.printed(server));
            idle(20);
        } finally {
            account.db.arbdatabase.DbOptions.showWelcome = newAfterPrint;
        }
        assertEquals(15, value(" select sum(Debit) from PosBonds "), 0.001);
        assertEquals(15, pos.amountEdit.getDouble(), 0.001);
    }
}
