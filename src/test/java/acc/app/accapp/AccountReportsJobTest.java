package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.GuidEdit;
import android.content.Intent;
import android.os.Looper;
import app.main.MainActivityStartTest;
import com.taldavik.menu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 53/54: the accounting reports show the right rows and totals of one small seeded set of entries. */
@RunWith(RobolectricTestRunner.class)
public class AccountReportsJobTest {
    static final String G = "0A1B2C3D-0000-4000-8000-0000000000";
    static final String Z = "00000000-0000-0000-0000-000000000000";

    static void idle() throws Exception {
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** Opens the report screen, sets the period and the edits (a GUID or a check by id), presses OK and builds the preview it starts. */
    static ReportPreview report(Class<? extends GeneralReportActivity> cls, int type, Object... edits) throws Exception {
        Intent intent = new Intent(AppDatabase.context, cls);
        if (type >= 0) intent.putExtra("type", type);
        GeneralReportActivity screen = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        screen.startDateEdit.setDate("2024-01-01");
        screen.endDateEdit.setDate("2024-12-31");
        for (int i = 0; i < edits.length; i += 2) {
            android.view.View v = screen.findViewById((Integer) edits[i]);
            if (v instanceof GuidEdit) ((GuidEdit) v).setGUID((String) edits[i + 1]);
            else ((android.widget.CompoundButton) v).setChecked((Boolean) edits[i + 1]);
        }
        screen.findViewById(R.id.arb_db_buttonOK).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) { idle(); next = shadowOf(screen).getNextStartedActivity(); }
        assertNotNull(cls.getSimpleName() + " started no preview", next);
        ReportPreview preview = (ReportPreview) Robolectric.buildActivity((Class) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle();
        return preview;
    }

    /** A column of the rows shown, joined by "|". */
    static String col(ReportPreview p, String name) {
        int c = p.data.indexOf(name);
        assertTrue(name, c != -1);
        return String.join("|", java.util.Arrays.copyOf(p.data.cells[c], p.data.getCount()));
    }

    static String a(double v) { return app.main.AppSettings.formatAmount(v, false); }

    static String q(double v) { return app.main.AppSettings.formatQuantity(v, false); }

    /** As footers show totals. */
    static String t(double v) { return app.main.AppSettings.formatAmount(v, true); }

    static String raw(double v) { return app.main.AppSettings.formatRaw(v, true); }

    @Test
    public void reportsShowSeededEntries() throws Exception {
        MainActivityStartTest.start();
        String user = AppDatabase.userGUID;
        // chart: 1 Assets > 11 Cash, 12 Client, 13 VAT; 4 Sales closing into 5 Profit (a final account)
        String acc = " insert into Accounts (GUID, Code, Name, ParentGUID, FinalGUID, Type) values (?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(acc, G + "01", "1", "Assets", Z, Z, "0");
        PosMenuJobTest.sql(acc, G + "02", "11", "Cash", G + "01", Z, "0");
        PosMenuJobTest.sql(acc, G + "03", "12", "Client", G + "01", Z, "0");
        PosMenuJobTest.sql(acc, G + "06", "13", "VAT", G + "01", Z, "0");
        PosMenuJobTest.sql(acc, G + "04", "4", "Sales", Z, G + "05", "0");
        PosMenuJobTest.sql(acc, G + "05", "5", "Profit", Z, Z, "2");
        PosMenuJobTest.sql(" insert into Customers (GUID, Code, Name, AccountGUID) values (?, 'C1', 'Client', ?) ", G + "11", G + "03");
        PosMenuJobTest.sql(" insert into Cost (GUID, Name) values (?, 'Centre') ", G + "12");
        // entries: 20 before the period, 21 of bond 41 (with a VAT line), 22 of no document, 23 in the recycle bin, 24 not posted
        String eb = " insert into EntryBonds (GUID, Number, Date, IsPosted, IsRecycleBin, UserGUID) values (?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(eb, G + "20", "1", "2023-12-15 10:00:00", "1", "0", user);
        PosMenuJobTest.sql(eb, G + "21", "2", "2024-03-01 10:00:00", "1", "0", user);
        PosMenuJobTest.sql(eb, G + "22", "3", "2024-03-05 10:00:00", "1", "0", user);
        PosMenuJobTest.sql(eb, G + "23", "4", "2024-03-06 10:00:00", "1", "1", user);
        PosMenuJobTest.sql(eb, G + "24", "5", "2024-03-07 10:00:00", "0", "0", user);
        String it = " insert into EntryBondsItems (GUID, Number, ParentGUID, Date, AccountGUID, Debit, Credit, CostGUID, ParentVatGUID, Notes) "
                + " values (?, ?, ?, (select Date from EntryBonds where GUID = ?), ?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(it, G + "30", "1", G + "20", G + "20", G + "03", "40", "0", Z, Z, "old");
        PosMenuJobTest.sql(it, G + "31", "2", G + "20", G + "20", G + "04", "0", "40", Z, Z, "old");
        PosMenuJobTest.sql(it, G + "32", "1", G + "21", G + "21", G + "03", "115", "0", G + "12", Z, "sale");
        PosMenuJobTest.sql(it, G + "33", "2", G + "21", G + "21", G + "04", "0", "100", Z, Z, "sale");
        PosMenuJobTest.sql(it, G + "34", "3", G + "21", G + "21", G + "06", "0", "15", Z, G + "33", "vat");
        PosMenuJobTest.sql(it, G + "35", "1", G + "22", G + "22", G + "02", "30", "0", Z, Z, "paid");
        PosMenuJobTest.sql(it, G + "36", "2", G + "22", G + "22", G + "03", "0", "30", Z, Z, "paid");
        PosMenuJobTest.sql(it, G + "37", "1", G + "23", G + "23", G + "03", "999", "0", Z, Z, "deleted");
        PosMenuJobTest.sql(it, G + "38", "1", G + "24", G + "24", G + "03", "777", "0", Z, Z, "draft");
        PosMenuJobTest.sql(" insert into BondsPatterns (GUID, Name, Type, IsView) values (?, 'Receipt', 1, 1) ", G + "40");
        String bond = " insert into Bonds (GUID, Number, BondsPatternsGUID, Date, EntryGUID, AccountGUID, IsRecycleBin, Notes, UserGUID) "
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(bond, G + "41", "1", G + "40", "2024-03-01 10:00:00", G + "21", G + "03", "0", "b1", user);
        PosMenuJobTest.sql(bond, G + "42", "2", G + "40", "2024-03-06 10:00:00", G + "23", G + "02", "1", "b2", user);
        // a material bought by the box of 12 before and in the period, sold in it (and once more in the recycle bin)
        PosMenuJobTest.sql(" insert into Materials (GUID, Name, Unit2Fact) values (?, 'Item', 12) ", G + "60");
        String bp = " insert into BillsPatterns (GUID, Name, IsInput, IsView) values (?, ?, ?, 1) ";
        PosMenuJobTest.sql(bp, G + "61", "Purchase", "1");
        PosMenuJobTest.sql(bp, G + "62", "Sale", "0");
        String bill = " insert into Bills (GUID, Number, BillsPatternsGUID, Date, CustGUID, IsRecycleBin) values (?, ?, ?, ?, ?, ?) ";
        String line = " insert into BillItems (GUID, ParentGUID, MaterialGUID, Qty, Unity, Price) values (?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(bill, G + "63", "1", G + "61", "2023-12-01 10:00:00", Z, "0");
        PosMenuJobTest.sql(line, G + "73", G + "63", G + "60", "10", "0", "5");
        PosMenuJobTest.sql(bill, G + "64", "2", G + "61", "2024-02-01 10:00:00", Z, "0");
        PosMenuJobTest.sql(line, G + "74", G + "64", G + "60", "2", "1", "60");
        PosMenuJobTest.sql(bill, G + "65", "3", G + "62", "2024-02-10 10:00:00", G + "11", "0");
        PosMenuJobTest.sql(line, G + "75", G + "65", G + "60", "5", "0", "8");
        PosMenuJobTest.sql(bill, G + "66", "4", G + "62", "2024-02-11 10:00:00", G + "11", "1");
        PosMenuJobTest.sql(line, G + "76", G + "66", G + "60", "7", "0", "8");
        PosMenuJobTest.sql(" insert into Patients (GUID, Name) values (?, 'Pat') ", G + "50");
        String rev = " insert into Reviews (GUID, Number, Date, PatientGUID, Drug, Price, UserGUID) values (?, ?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(rev, G + "51", "1", "2024-03-02 09:00:00", G + "50", "D1", "50", user);
        PosMenuJobTest.sql(rev, G + "52", "2", "2024-03-03 09:00:00", G + "50", "D2", "25", user);
        PosMenuJobTest.sql(rev, G + "53", "3", "2023-03-03 09:00:00", G + "50", "D3", "99", user);

        // customer balances: the customer's posted lines of the period
        ReportPreview p = report(BalancesCustomersReport.class, -1);
        assertEquals("Client", col(p, "Name"));
        assertEquals(a(115) + "|" + a(30) + "|" + a(85), col(p, "Debit") + "|" + col(p, "Credit") + "|" + col(p, "Balance"));

        // account statement from the balance before the period: a first row, then the running balance
        p = report(CustomerAccountStatementReport.class, -1, R.id.editCustomers, G + "11", R.id.checkShowPreviousBalance, true);
        assertEquals(a(40) + "|" + a(155) + "|" + a(125), col(p, "Balance"));
        assertEquals("|sale|paid", col(p, "Notes").replaceAll("^[^|]*", ""));
        assertTrue(p.footers.toString(), p.footers.contains(p.getLang(R.string.balance) + ": " + t(125)));

        // ledger of Assets and the accounts under it, from the balance before the period
        p = report(LedgerReport.class, 0, R.id.editAccounts, G + "01", R.id.checkShowPreviousBalance, true);
        assertEquals(5, p.data.getCount());
        assertTrue(p.footers.toString(), p.footers.contains(p.getLang(R.string.balance) + ": " + t(140)));
        // balances of every account
        p = report(LedgerReport.class, 1);
        assertEquals("11|12|13|4", col(p, "Code"));
        assertEquals(a(30) + "|" + a(85) + "|" + a(-15) + "|" + a(-100), col(p, "Balance"));
        // final accounts: Sales under Profit
        p = report(FinalAccountsReport.class, -1);
        assertEquals("Profit Sales " + a(100) + " " + a(-100), col(p, "FinalName") + " " + col(p, "Name") + " " + col(p, "Credit") + " " + col(p, "Balance"));
        // trial balance of the leaves (before the period and in it), then of the main accounts (sums of their leaves)
        p = report(TrialBalanceReport.class, -1, R.id.checkMainAccounts, false, R.id.checkChildAccounts, true, R.id.checkEmptyAccounts, false);
        assertEquals("11-Cash|12-Client|13-VAT|4-Sales", col(p, "Name"));
        assertEquals(a(30) + "|" + a(125) + "|" + a(0) + "|" + a(0), col(p, "BalanceDebit"));
        assertEquals(a(0) + "|" + a(0) + "|" + a(15) + "|" + a(140), col(p, "BalanceCredit"));
        assertEquals("[" + p.getLang(R.string.last_balance_debtor) + ": " + t(155) + ", " + p.getLang(R.string.last_balance_creditor) + ": " + t(155) + "]", p.footers.toString());
        p = report(TrialBalanceReport.class, -1, R.id.checkMainAccounts, true, R.id.checkChildAccounts, false, R.id.checkEmptyAccounts, false);
        assertEquals("1-Assets " + a(40) + " " + a(140), col(p, "Name") + " " + col(p, "PreviousDebit") + " " + col(p, "BalanceDebit"));
        // main accounts with their leaves: the footers count each amount once
        p = report(TrialBalanceReport.class, -1, R.id.checkMainAccounts, true, R.id.checkChildAccounts, true, R.id.checkEmptyAccounts, false);
        assertEquals("[" + p.getLang(R.string.last_balance_debtor) + ": " + t(155) + ", " + p.getLang(R.string.last_balance_creditor) + ": " + t(155) + "]", p.footers.toString());

        // daily movement: the posted lines of the period, by source (bond pattern or none)
        p = report(DailyMovementReport.class, -1);
        assertEquals("Receipt|Receipt|Receipt||", col(p, "SourceName"));
        assertEquals("[" + p.getLang(R.string.debit) + ": " + t(145) + ", " + p.getLang(R.string.credit) + ": " + t(145) + "]", p.footers.toString());
        // bond movement and the recycle bin of bonds: the amount of each bond's entry
        p = report(BondAccMovementReport.class, -1);
        assertEquals("1 Client " + a(115), col(p, "Number") + " " + col(p, "AccName") + " " + col(p, "Amount"));
        p = report(DeletedBondReport.class, -1);
        assertEquals("2 Cash " + a(999), col(p, "Number") + " " + col(p, "AccName") + " " + col(p, "Amount"));
        assertEquals(G + "42", p.data.items[0].bondRecycleBinGuid);
        // tax of the bonds: the taxed line, its tax line
        p = report(TaxBondReport.class, 0, R.id.checkShowDaily, false);
        assertEquals("Receipt", col(p, "Name"));
        assertEquals("[" + p.getLang(R.string.total_before_tax) + ": " + raw(100) + ", " + p.getLang(R.string.total_tax) + ": " + raw(15) + ", "
                + p.getLang(R.string.total_after_tax) + ": " + raw(115) + "]", p.footers.toString());
        // graph of the client's account day by day
        p = report(GraphReport.class, -1, R.id.editAccounts, G + "03");
        assertEquals("2024-03-01|2024-03-05", col(p, "Date"));
        assertEquals(a(115) + "|" + a(85), col(p, "Balance"));
        String[] bars = col(p, "Graph").split("\\|");
        assertEquals("20|15", bars[0].length() + "|" + bars[1].length());

        // movement of the material: in base units, running from the stock before the period
        p = report(ArticleMovementReport.class, -1, R.id.editMaterials, G + "60");
        assertEquals("|Purchase|Sale", col(p, "PatternName"));
        assertEquals(q(10) + "|" + q(34) + "|" + q(29), col(p, "QtyBalance"));
        assertEquals("|" + a(5) + "|" + a(8), col(p, "Price").replaceAll("^[^|]*", ""));
        assertTrue(p.footers.toString(), p.footers.contains(p.getLang(R.string.qty) + ": " + app.main.AppSettings.formatQuantity(29, true)));

        // record usage of the admin: documents made in the period
        p = report(RecordUsageStatusReport.class, -1, R.id.editUsers, user);
        assertEquals("2|4", col(p, "CountBonds") + "|" + col(p, "CountEntryBonds"));
        // reviews of the period
        p = report(ReviewsReport.class, -1);
        assertEquals("Pat|Pat D1|D2", col(p, "PatientName") + " " + col(p, "Drug"));
        assertEquals("[" + p.getLang(R.string.price) + ": " + t(75) + "]", p.footers.toString());
    }
}
