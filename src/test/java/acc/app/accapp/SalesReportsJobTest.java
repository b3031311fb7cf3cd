/*
 * Seeds POS, bill, bond and attendance tables with SQL, then opens each report screen through the
 * main activity, sets its period to 2024, presses OK and reads the ReportPreview it starts.
 * screen() builds the screen from the intent the main activity starts, preview() waits for the OK
 * run and builds the single preview it launches, and col() joins one data column with "|" for a
 * one-line compare. The static main is set at the top of each test, before screen() uses it.
 * Footers are compared as their list text, so order and number formatting count.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.main.MainActivityStartTest;
import com.taldavik.menu.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 29, 53, 54: the sales, material, tax, user, POS bond and attendance reports show the rows and totals of seeded data. */
@RunWith(RobolectricTestRunner.class)
public class SalesReportsJobTest {
    /**
     * 34 characters, two short of a GUID; appending two characters completes one, and string
     * concatenation builds them from parts: G + 2 + "1" is G + "21", the GUID of POS bill 1.
     */
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";
    /**
     * Fixed GUIDs: ADMIN is the user of the bills the users report shows as "Admin", POS the
     * pattern every seeded POS bill uses.
     */
    static String ADMIN = "8DC7CE8C-0271-4CD9-B2DD-89FD4D713CF2", POS = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2";
    static app.main.MainActivity main;

    static void sql(String sql, String... a) throws Exception {
        PosMenuJobTest.sql(sql, a);
    }

    /**
     * Each round drains the main looper and then sleeps 20 ms, giving work on other threads time
     * to post back before the next drain.
     */
    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** The report screen as the main menu starts it, its dates set to 2024. */
    static GeneralReportActivity screen(Class<?> cls, BaseActivity.Callbacks... params) throws Exception {
        // The screen is started the way the main menu starts it, then built from that very intent
        // so the params reach it as extras.
        assertTrue(main.showActivityReconnect(cls, params));
        Intent next = shadowOf(main).getNextStartedActivity();
        GeneralReportActivity s = (GeneralReportActivity) Robolectric.buildActivity((Class) cls, next).setup().get();
        // Two rounds let the screen's start-up posts run before the dates are set.
        idle(2);
        // The period covers every seeded 2024 row; rows dated 2023 fall outside it.
        s.startDateEdit.setDate("2024-01-01");
        s.endDateEdit.setDate("2024-12-31");
        return s;
    }

    /** OK pressed on the screen: the preview it opens, once its rows are read. */
    static ReportPreview preview(GeneralReportActivity s) throws Exception {
        android.view.View ok = s.findViewById(R.id.arb_db_buttonOK);
        ok.performClick();
        // The wait ends once OK is enabled again, after at most 500 rounds.
        for (int i = 0; i < 500 && !ok.isEnabled(); i++) idle(1);
        Intent next = null;
        // Every started intent is drained; those without a component are skipped, and a second
        // preview fails the assert.
        for (Intent i; (i = shadowOf(s).getNextStartedActivity()) != null; ) {
            if (i.getComponent() == null) continue; // permission asks
            assertNull(next); // one preview
            next = i;
        }
        ReportPreview p = (ReportPreview) Robolectric.buildActivity((Class) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // Waits up to 500 rounds for the preview's rows to arrive.
        for (int i = 0; i < 500 && p.data.getCount() == 0; i++) idle(1);
        return p;
    }

    static String col(ReportPreview p, String name) {
        // For example Number over bills 1 and 2 gives "1|2".
        return String.join("|", p.data.cells[p.data.indexOf(name)]);
    }

    @Test
    public void posReports() throws Exception {
        main = MainActivityStartTest.start();
        sql(" insert into Parts (GUID, Name) values (?, 'Kitchen') ", G + 10);
        sql(" insert into Groups (GUID, Name) values (?, 'Food') ", G + 11);
        sql(" insert into Users (GUID, Name) values (?, 'Sam') ", G + 12);
        sql(" insert into Materials (GUID, Code, Name, Unity, GroupGUID, PartGUID) values (?, '1', 'Tea', 'cup', ?, ?) ", G + 13, G + 11, G + 10);
        sql(" insert into Materials (GUID, Code, Name, Unity, GroupGUID, PartGUID) values (?, '2', 'Cake', 'pc', ?, ?) ", G + 14, G + 11, G + 10);
        // bills 1 (admin) and 2 (Sam); 3 in the recycle bin; 4 before the period
        String[][] pos = {{"1", "2024-03-01 10:00:00", "20", "2", "18", "0", ADMIN}, {"2", "2024-03-02 11:00:00", "8", "0", "8", "0", G + 12},
                {"3", "2024-03-03 12:00:00", "100", "0", "100", "1", ADMIN}, {"4", "2023-12-31 12:00:00", "50", "0", "50", "0", ADMIN}};
        // Each row is number, date, Total, Disc, TotalFinal (also written as PayCash),
        // IsRecycleBin and user; the GUID is G + 2 + number.
        for (String[] b : pos) {
            sql(" insert into Pos (GUID, Number, Date, PosPatternsGUID, Total, Disc, Extra, Tax, TotalFinal, PayCash, IsRecycleBin, UserGUID) "
                    + " values (?, ?, ?, ?, ?, ?, 0, 0, ?, ?, ?, ?) ", G + 2 + b[0], b[0], b[1], POS, b[2], b[3], b[4], b[4], b[5], b[6]);
        }
        // Each item is bill number, material suffix, Qty, Price and VATExclusive: bill 1 has 2 Tea
        // at 5 with VAT 3 and 1 Cake at 10.
        String[][] items = {{"1", "13", "2", "5", "3"}, {"1", "14", "1", "10", "0"}, {"2", "13", "1", "8", "0"}, {"3", "14", "5", "20", "0"}, {"4", "13", "10", "5", "0"}};
        for (int i = 0; i < items.length; i++) {
            sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Qty, Price, VATExclusive) values (?, ?, ?, ?, ?, ?) ",
                    G + 3 + i, G + 2 + items[i][0], G + items[i][1], items[i][2], items[i][3], items[i][4]);
        }
        ReportPreview p = preview(screen(SalesPosReport.class, BaseActivity.getParameterBool("isDeletedBill", false)));
        assertEquals("1|2", col(p, "Number"));
        // Bills 1 and 2 only: Total 20 + 8 = 28, Disc 2, final and cash 18 + 8 = 26; the recycled
        // bill 3 and the 2023 bill 4 are left out.
        assertEquals("[Total: 28, Discount: 2, Extra: 0, VAT: 0, Final total: 26, Cash: 26, Bank: 0]", p.footers.toString());
        assertEquals(2, p.data.getCount());
        // With isDeletedBill true only the recycled bill 3 is listed.
        p = preview(screen(SalesPosReport.class, BaseActivity.getParameterBool("isDeletedBill", true)));
        assertEquals("3", col(p, "Number"));
        p = preview(screen(MaterialsPosReport.class));
        // Tea sells 2 + 1 = 3 for 10 + 8 = 18, so its price is the average 18 / 3 = 6; Cake is 1
        // at 10.
        assertEquals("Tea|Cake 3|1 6|10 18|10", col(p, "Name") + " " + col(p, "Qty") + " " + col(p, "Price") + " " + col(p, "Total"));
        p = preview(screen(PartsReport.class));
        // Both materials sit in the part Kitchen and are named code-dash-name; Quantity 4 is 3 Tea
        // plus 1 Cake.
        assertEquals("Kitchen|Kitchen 1-Tea|2-Cake 6|10 [Total: 28, Quantity: 4]", col(p, "Label") + " " + col(p, "Name") + " " + col(p, "Price") + " " + p.footers);
        android.widget.ListView list = p.findViewById(R.id.listDetails);
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The first list row shows the part label and the first material, and the total bar has
        // one child per footer.
        assertEquals("Kitchen 1-Tea", ((TextView) row.findViewById(R.id.textName)).getText() + " " + ((TextView) row.findViewById(R.id.text04)).getText());
        assertEquals(2, ((android.view.ViewGroup) p.findViewById(R.id.layoutTotal)).getChildCount());
        p = preview(screen(UsersReport.class));
        // One bill each: the admin's 18 and Sam's 8.
        assertEquals("Admin|Sam 1|1 18|8", col(p, "UserName") + " " + col(p, "CountBills") + " " + col(p, "TotalFinal"));
        GeneralReportActivity s = screen(UsersReport.class);
        // Picking a user narrows the report to that user.
        s.usersEdit.setGUID(G + 12);
        assertEquals("Sam", col(preview(s), "UserName"));
        // Line VAT 3 in bill 1's 18; the deleted bill 3 is listed, marked, and left out of the totals.
        p = preview(screen(TaxPosReport.class));
        // Bill 1's 18 less its 3 VAT gives 15 before tax; the footer before tax is 15 + 8 = 23,
        // without the deleted 100.
        assertEquals("Touch sales|Touch sales|Touch sales/Delete 15|8|100", col(p, "Name") + " " + col(p, "BeforeTax"));
        assertEquals("[Total before tax: 23, Total tax: 3, Total after tax: 26]", p.footers.toString());
    }

    @Test
    public void billReports() throws Exception {
        main = MainActivityStartTest.start();
        // The sales pattern of bills 2 and 4; the other two patterns are seeded below with
        // BillType 0 and 3.
        String sales = "8DC7CE8C-5272-5CD9-B2DD-89FD4D713CF2";
        sql(" insert into BillsPatterns (GUID, Name, BillType, IsInput, IsView) values (?, 'Purchase', 0, 1, 1) ", G + 41);
        sql(" insert into BillsPatterns (GUID, Name, BillType, IsInput, IsView) values (?, 'Return', 3, 1, 1) ", G + 42);
        sql(" insert into Customers (GUID, Name) values (?, 'Ann') ", G + 43);
        sql(" insert into Materials (GUID, Code, Name, Unity) values (?, '1', 'Tea', 'cup') ", G + 13);
        sql(" insert into Materials (GUID, Code, Name, Unity, Unit2, Unit2Fact) values (?, '2', 'Cake', 'pc', 'box', 4) ", G + 14);
        // 1 purchase, 2 sale to Ann, 3 its return, 4 a sale in the recycle bin
        String[][] bills = {{"1", "2024-02-01", G + 41, "40", "0", "40", "0"}, {"2", "2024-03-01", sales, "25", "5", "20", "0"},
                {"3", "2024-03-05", G + 42, "5", "0", "5", "0"}, {"4", "2024-03-06", sales, "10", "0", "10", "1"}};
        // Each row is number, date, pattern, Total, Disc, TotalFinal (also PayCash) and
        // IsRecycleBin; only bill 2 is given Ann as its customer.
        for (String[] b : bills) {
            sql(" insert into Bills (GUID, Number, Date, BillsPatternsGUID, Total, Disc, Extra, Tax, TotalFinal, PayCash, IsRecycleBin, CustGUID) "
                    + " values (?, ?, ?, ?, ?, ?, 0, 0, ?, ?, ?, ?) ", G + 5 + b[0], b[0], b[1] + " 09:00:00", b[2], b[3], b[4], b[5], b[5], b[6], b[0].equals("2") ? G + 43 : "00000000-0000-0000-0000-000000000000");
        }
        // bill, material, unit (1: a box of 4), qty, price, VAT
        String[][] items = {{"1", "13", "0", "10", "2", "0"}, {"1", "14", "1", "1", "20", "0"}, {"2", "13", "0", "3", "5", "2"},
                {"2", "14", "0", "1", "10", "0"}, {"3", "13", "0", "1", "5", "0"}, {"4", "13", "0", "2", "5", "0"}};
        for (int i = 0; i < items.length; i++) {
            sql(" insert into BillItems (GUID, ParentGUID, MaterialGUID, Unity, Qty, Price, VATExclusive) values (?, ?, ?, ?, ?, ?, ?) ",
                    G + 6 + i, G + 5 + items[i][0], G + items[i][1], items[i][2], items[i][3], items[i][4], items[i][5]);
        }
        ReportPreview p = preview(screen(SalesBillReport.class, BaseActivity.getParameterInt("type", 0)));
        // Type 0 lists bills 1 to 3, with Ann only on bill 2; Total 70 = 40 + 25 + 5.
        assertEquals("1|2|3 |Ann|", col(p, "Number") + " " + col(p, "CustomerName"));
        assertEquals("Total: 70", p.footers.get(0));
        p = preview(screen(SalesBillReport.class, BaseActivity.getParameterInt("type", 1)));
        // Type 1 lists only the recycled bill 4.
        assertEquals("4", col(p, "Number"));
        // in base units; the average purchase price of Cake is 20 a box of 4
        p = preview(screen(MaterialsInventoryReport.class));
        // Tea takes in 10 bought plus 1 returned = 11 and gives out 3, leaving 8 at 2 = 16; Cake
        // takes in 1 box = 4 and gives out 1, leaving 3 at 20 / 4 = 5, so 15.
        assertEquals("11|4 3|1 8|3 2|5 16|15", col(p, "QtyIn") + " " + col(p, "QtyOut") + " " + col(p, "QtyBalance") + " " + col(p, "Price") + " " + col(p, "Total"));
        p = preview(screen(MaterialsProfitsReport.class));
        // Net of the return, Tea sells 3 - 1 = 2 for 15 - 5 = 10 at cost 2 × 2 = 4, profit 6; Cake
        // sells 1 for 10 at cost 5, profit 5.
        assertEquals("2|1 10|10 4|5 6|5", col(p, "QtySales") + " " + col(p, "Sales") + " " + col(p, "Cost") + " " + col(p, "Profit"));
        p = preview(screen(BillsProfitsReport.class));
        // Bill 2 sells 20 after its discount at cost 3 × 2 + 5 = 11, profit 9; the return, bill 3,
        // counts negative: -5, cost -2, profit -3.
        assertEquals("2|3 20|-5 11|-2 9|-3", col(p, "Number") + " " + col(p, "Sales") + " " + col(p, "Cost") + " " + col(p, "Profit"));
        p = preview(screen(TaxBillReport.class));
        // The return is subtracted: before tax 40 + 18 - 5 = 53, after tax 40 + 20 - 5 = 55, with
        // bill 2's VAT 2.
        assertEquals("[Total before tax: 53, Total tax: 2, Total after tax: 55]", p.footers.toString());
        // per day, the purchase pattern unchecked
        GeneralReportActivity s = screen(TaxBillReport.class);
        ((TaxBillReport) s).dailyCheck.setChecked(true);
        // The box is looked up by the pattern's GUID and the name at the same index of the
        // parallel guids and names arrays.
        s.getCheckBoxPart(G + 41, s.names[Arrays.asList(s.guids).indexOf(G + 41)]).setChecked(false);
        p = preview(s);
        // One row per day with the purchase gone: 03-01 with 18 and 03-05 with the return's 5,
        // which the footer subtracts, giving 18 - 5 = 13 and 20 - 5 = 15.
        assertEquals("2024-03-01|2024-03-05 18|5", col(p, "Date") + " " + col(p, "BeforeTax"));
        assertEquals("[Total before tax: 13, Total tax: 2, Total after tax: 15]", p.footers.toString());
    }

    @Test
    public void posBondReports() throws Exception {
        main = MainActivityStartTest.start();
        sql(" insert into Accounts (GUID, Code, Name) values (?, '1', 'Cash') ", G + 71);
        sql(" insert into Accounts (GUID, Code, Name) values (?, '2', 'Sales') ", G + 72);
        // 1 before the period, 4 in the recycle bin
        String[][] bonds = {{"1", "2023-12-01", "100", "0", "10", "0"}, {"2", "2024-03-01", "50", "0", "5", "0"},
                {"3", "2024-03-02", "0", "30", "0", "0"}, {"4", "2024-03-03", "7", "0", "0", "1"}};
        // Each bond is number, date, Debit, Credit, VAT and IsRecycleBin, all on Cash against
        // Sales.
        for (String[] b : bonds) {
            sql(" insert into PosBonds (GUID, Number, Date, AccountGUID, ContraAccGUID, Debit, Credit, VAT, IsRecycleBin) values (?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                    G + 7 + b[0], b[0], b[1] + " 10:00:00", G + 71, G + 72, b[2], b[3], b[4], b[5]);
        }
        ReportPreview p = preview(screen(BondPosMovementReport.class, BaseActivity.getParameterBool("isDeletedBill", false)));
        assertEquals("2|3 Cash|Cash Sales|Sales", col(p, "Number") + " " + col(p, "AccName") + " " + col(p, "ContraAccName"));
        // Bonds 2 and 3 only: bond 1 is before the period and bond 4 is recycled.
        assertEquals("[Debit: 50, Credit: 30, VAT: 5]", p.footers.toString());
        p = preview(screen(BondPosMovementReport.class, BaseActivity.getParameterBool("isDeletedBill", true)));
        assertEquals("4", col(p, "Number"));
        // the account's balance, from the one before the period
        BondPosReport s = (BondPosReport) screen(BondPosReport.class);
        s.accountsEdit.setGUID(G + 71);
        s.previousBalanceCheck.setChecked(true);
        p = preview(s);
        // The opening row carries bond 1's 100 and VAT 10, then +50 gives 150 and -30 gives 120;
        // bond 3 has no VAT, so its cell is empty.
        assertEquals("100|150|120 10|5|", col(p, "Balance") + " " + col(p, "VAT"));
        // Debit 150 and VAT 15 include the opening row's 100 and 10.
        assertEquals("[Debit: 150, Credit: 30, VAT: 15, Balance: 120]", p.footers.toString());
        // Sales is the contra account of the same bonds: its opening balance takes them too
        s = (BondPosReport) screen(BondPosReport.class);
        s.accountsEdit.setGUID(G + 72);
        s.previousBalanceCheck.setChecked(true);
        assertEquals("100|150|120", col(preview(s), "Balance"));
    }

    @Test
    public void attendanceReport() throws Exception {
        main = MainActivityStartTest.start();
        // The 8-hour shift is what each day's hours are measured against.
        sql(" insert into Shifts (GUID, Name, NumberHours) values (?, 'Day', 8) ", G + 81);
        sql(" insert into SalarySystems (GUID, Name) values (?, 'Monthly') ", G + 82);
        sql(" insert into Employees (GUID, Name, SalarySystemGUID, ShiftGUID) values (?, 'Omar', ?, ?) ", G + 83, G + 82, G + 81);
        // Two punches a day, in and out, on 1 and 2 March; Number counts from 1 and Date is the
        // first 10 characters.
        String[] punches = {"2024-03-01 08:00:00", "2024-03-01 17:30:00", "2024-03-02 09:00:00", "2024-03-02 15:00:00"};
        for (int i = 0; i < punches.length; i++) {
            sql(" insert into Permanences (GUID, Number, EmployeeGUID, Date, DateTime) values (?, ?, ?, ?, ?) ",
                    G + 9 + i, "" + (i + 1), G + 83, punches[i].substring(0, 10), punches[i]);
        }
        ReportPreview p = preview(screen(PermanenceReport.class));
        // Day 1: 08:00 to 17:30 = 9:30, 1:30 over 8; day 2: 09:00 to 15:00 = 6:00, 2:00 under.
        assertEquals("08:00|09:00 17:30|15:00 9:30|6:00 1:30|-2:00", col(p, "TimeBegin") + " " + col(p, "TimeEnd") + " " + col(p, "Hours") + " " + col(p, "Balance"));
        assertEquals("Omar", p.data.items[0].label);
        // 9:30 + 6:00 = 15:30 worked and 1:30 - 2:00 = -0:30; the rows carry the employee's name
        // as their label.
        assertEquals("[Working hours: 15:30, Balance: -0:30]", p.footers.toString());
    }
}
