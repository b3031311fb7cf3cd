/*
 * Robolectric tests that seed the app's SQLite tables through PosMenuJobTest.sql, open screens
 * with open() and check what those screens list, store or send. Print paths are checked by binding
 * a loopback ServerSocket, registering it as a network printer row, and reading the bytes the app
 * writes to it. The helpers idle() and open() drain the main looper so that work posted by
 * background threads is finished before the asserts run. Several tests change static settings such
 * as SettingsActivity flags, DbOptions printer defaults, AppSettings.isAdmin and
 * AppSettings.appType, and set them back at the end.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.ArbDbCursor;
import com.taldavik.menu.R;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Materials picker, stock list and barcode labels; visits, attendance and appointments; the print jobs of the
 * session's threads; the activation vendor's screens without a licence.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobTest {
    /**
     * GUID prefix that is two hex digits short; tests append "01", "07" and so on, giving G + "07"
     * a full 36-character GUID, so every seeded row gets a distinct key.
     */
    static final String G = "0A1B2C3D-0000-4000-8000-0000000000";
    /**
     * GUID of a PosPatterns row that must already exist after start-up; the first test points it
     * at the seeded store and passes it to PosSales as "PatternsGUID".
     */
    static final String PATTERN = "8DC9CE8C-1236-5CD9-B2DD-89FD4D713CF2";

    /**
     * Runs the main looper 40 times with a 20 ms sleep between runs, about 800 ms in total, so
     * that results posted by worker threads get delivered before the asserts.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /**
     * setup() takes the activity through create, start and resume; the idle afterwards lets any
     * loading the screen started finish before the caller reads its views.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Joins each adapter item's toString() with a trailing '|', so two rows give "a|b|" and an
     * empty list gives "".
     */
    static String rows(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) s.append(a.getItem(i)).append('|');
        return s.toString();
    }

    /**
     * Both helpers pass false as the second argument, so the expected strings are built with the
     * same formatting the list rows use.
     */
    static String a(double v) { return app.main.AppSettings.formatAmount(v, false); }
    static String q(double v) { return app.main.AppSettings.formatQuantity(v, false); }

    /** POS search window: materials of the POS with price and stock of the pattern's store, filtered; the stock list; labels printed. */
    @Test
    public void materialsPickedListedAndLabelled() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // IsView = 1 makes the store visible; its GUID ends in 07, while the cake's stock further
        // down is placed in store 08.
        PosMenuJobTest.sql(" insert into Stores (GUID, Name, IsView) values (?, 'S', 1) ", G + "07");
        PosMenuJobTest.sql(" update PosPatterns set StoreGUID = ? where GUID = ? ", G + "07", PATTERN);
        // The fifth parameter is IsViewPos and the sixth is the Consumer price; salt is inserted
        // with IsViewPos 0, which keeps it out of the POS search.
        String mat = " insert into Materials (GUID, Code, Name, Barcode, IsView, IsViewPos, Type, Consumer) values (?, ?, ?, ?, 1, ?, 0, ?) ";
        PosMenuJobTest.sql(mat, G + "01", "1", "Tea", "111", "1", "12.5");
        PosMenuJobTest.sql(mat, G + "02", "2", "Cake", "222", "1", "4");
        PosMenuJobTest.sql(mat, G + "03", "3", "Salt", "333", "0", "1");
        // Tea in store 07 has inventory 5 and a POS movement of -2, so the search shows 3; cake's
        // 9 is in store 08, not the pattern's store, so it shows 0.
        PosMenuJobTest.sql(" insert into StoresInventory (GUID, MaterialGUID, StoreGUID, Qty) values (?, ?, ?, 5) ", G + "11", G + "01", G + "07");
        PosMenuJobTest.sql(" insert into StoresPos (GUID, MaterialGUID, StoreGUID, Qty) values (?, ?, ?, -2) ", G + "12", G + "01", G + "07");
        PosMenuJobTest.sql(" insert into StoresInventory (GUID, MaterialGUID, StoreGUID, Qty) values (?, ?, ?, 9) ", G + "13", G + "02", G + "08");

        PosSales sales = open(PosSales.class, new Intent(main, PosSales.class).putExtra("PatternsGUID", PATTERN));
        sales.clickSearch(null);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.listArbSearch);
        assertEquals("1   Tea   " + a(12.5) + "   " + q(3) + "|2   Cake   " + a(4) + "   " + q(0) + "|", rows(list));
        ((android.widget.EditText) d.findViewById(R.id.editArbSearch)).setText("222");
        assertEquals("2   Cake   " + a(4) + "   " + q(0) + "|", rows(list));
        // Picking a row closes the dialog and adds the material to the bill, which the row count
        // checks after the idle.
        shadowOf(list).performItemClick(0);
        assertFalse(d.isShowing());
        idle();
        assertEquals(1, sales.itemsAdapter.rowCount); // the picked material is on the bill

        // the stock list of the store: stock and counted quantity of each material with either
        SettingsActivity.isShowManualInventory = true;
        // Counted quantity 2 for tea in store 07, which appears after the slash in the row's
        // second line.
        PosMenuJobTest.sql(" insert into InventoryStore (GUID, MaterialGUID, StoreGUID, Qty, Unity) values (?, ?, ?, 2, 0) ", G + "14", G + "01", G + "07");
        ListMaterials stock = open(ListMaterials.class, new Intent(main, ListMaterials.class));
        // Setting the store GUID reloads the list; cake has neither stock nor a count in store 07,
        // so only tea is listed.
        stock.store.setGUID(G + "07");
        idle();
        assertEquals(1, stock.listView.getAdapter().getCount());
        android.view.View row = stock.listView.getAdapter().getView(0, null, stock.listView);
        assertEquals("1  Tea", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The second line reads stock 3 (5 - 2) and counted quantity 2, both formatted with true
        // as the second argument.
        assertEquals(app.main.AppSettings.formatQuantity(3, true) + "   /   " + app.main.AppSettings.formatQuantity(2, true),
                ((android.widget.TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // labels: the layout imported from a file, two labels of tea and one of cake printed on the reports printer
        BarcodePrinter labels = open(BarcodePrinter.class, new Intent(main, BarcodePrinter.class));
        // Temporary layout file that is deleted when the JVM exits; it defines a page, a summary
        // row, and name and price fields inside that row.
        File layout = File.createTempFile("Barcode", ".rpg");
        layout.deleteOnExit();
        Files.writeString(layout.toPath(), "<Information VersionCode=\"3\" />\n"
                + "<Index0 Name=\"Page\" Type=\"Page\" Width=\"380\" Height=\"600\" SizePaper=\"Medium\" />\n"
                + "<Index1 Name=\"Row\" Type=\"Summary\" Parent=\"Page\" Width=\"380\" Height=\"25\" />\n"
                + "<Index2 Name=\"Name\" Type=\"Field\" Parent=\"Summary\" Left=\"10\" Top=\"0\" Width=\"200\" Height=\"25\" FieldName=\"Name\" FontSize=\"10\" />\n"
                + "<Index3 Name=\"Price\" Type=\"Field\" Parent=\"Summary\" Left=\"210\" Top=\"0\" Width=\"160\" Height=\"25\" FieldName=\"Price\" FormatField=\"Money\" FontSize=\"10\" />\n");
        // Request code 15 with a file Uri makes the screen import that layout, as though a file
        // picker had returned it.
        labels.onActivityResult(15, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(layout)));
        labels.materialsEdit.setGUID(G + "01");
        labels.qtyEdit.setText("2");
        labels.findViewById(R.id.buttonAddItems).performClick();
        labels.materialsEdit.setGUID(G + "02");
        labels.findViewById(R.id.buttonAddItems).performClick();
        assertEquals("Tea   2|Cake   1|", rows(labels.listView));
        // Port 0 picks a free port and the backlog of 1 is enough for one print job; binding to
        // loopback keeps the printer on this machine.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            PosMenuJobTest.sql(" insert into Printers (GUID, Company, Contact, Server) values (?, 1, 1, ?) ", G + "09", "127.0.0.1:" + server.getLocalPort());
            // The default reports printer is saved here and restored after the print, so later
            // tests do not send output to this socket.
            String reports = DbOptions.printerReportsDef;
            DbOptions.printerReportsDef = G + "09";
            labels.findViewById(R.id.butPrint).performClick();
            // The short accept timeout lets the loop run the looper between attempts, because the
            // job is produced while the main thread is being idled.
            server.setSoTimeout(100);
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // Up to 100 tries; the loop stops as soon as any bytes have arrived, and each
            // connection is read until the app closes it.
            for (int i = 0; i < 100 && got.size() == 0; i++) {
                idle();
                try (Socket s = server.accept()) {
                    s.setSoTimeout(10000);
                    s.getInputStream().transferTo(got);
                } catch (SocketTimeoutException e) {
                }
            }
            // ISO-8859-1 maps each byte to exactly one char, so charAt returns the raw byte values
            // used in the checks below.
            String b = new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
            assertTrue(b.startsWith("\u001B@"));
            assertTrue(b.contains("\u001Dv0"));
            // The offset skips the three-character marker and the three bytes after it, landing on
            // the two-byte image height, low byte first.
            int at = b.indexOf("\u001Dv0") + 6;
            assertEquals(3 * 32, b.charAt(at) + 256 * b.charAt(at + 1)); // three label rows of 25 at the scale 1.3
            DbOptions.printerReportsDef = reports;
            SettingsActivity.isShowManualInventory = false;
        }
    }

    /** Customers visited (LocationUser), attendance of employees (Permanences), the appointments of a day. */
    @Test
    public void visitsAttendanceAndAppointments() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // The logged-in user's GUID; visits added by this screen are stored under it.
        String user = AppDatabase.userGuid;
        PosMenuJobTest.sql(" insert into Customers (GUID, Name) values (?, 'Ali') ", G + "21");
        PosMenuJobTest.sql(" insert into Customers (GUID, Name) values (?, 'Sara') ", G + "22");
        // Sara visited by another user; a bill's location, of no customer
        String loc = " insert into LocationUser (GUID, BillGUID, Latitude, Longitude, ModifiedDate, Type, UserGUID) values (?, ?, ?, ?, ?, ?, ?) ";
        // Sara's visit belongs to another user (G + "29") with Type 2; the second row has Type 0
        // and a BillGUID that matches no customer.
        PosMenuJobTest.sql(loc, G + "23", G + "22", "24.1", "46.1", "2024-03-01 10:00:00", "2", G + "29");
        PosMenuJobTest.sql(loc, G + "24", G + "30", "24.2", "46.2", "2024-03-02 10:00:00", "0", user);
        // Permissions, an enabled GPS provider and a last known fix at 24.7, 46.7 give the visit
        // screen a location to store with a new visit.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7);
        here.setLongitude(46.7);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        VisitedList visits = open(VisitedList.class, new Intent(main, VisitedList.class));
        // Only Sara appears: the Type 0 bill location is not listed as a visit, and the admin sees
        // other users' visits.
        assertEquals("Sara   2024-03-01 10:00:00|", rows(visits.listView));
        visits.customersEdit.setGUID(G + "21");
        visits.findViewById(R.id.buttonAddItems).performClick();
        idle();
        visits.refreshList();
        // New visits appear before older ones; the time is the current clock, so the regex only
        // checks digits, colons, spaces and dashes.
        assertTrue(rows(visits.listView), rows(visits.listView).matches("Ali   [0-9: -]+\\|Sara   2024-03-01 10:00:00\\|"));
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Latitude, Longitude, Type, UserGUID from LocationUser where BillGUID = ? ", G + "21");
        // The new visit keeps the GPS fix, Type 2 and the current user, with the customer GUID
        // stored in the BillGUID column.
        assertEquals("24.7 46.7 2 " + user, c.getStr("Latitude") + " " + c.getStr("Longitude") + " " + c.getInt("Type") + " " + c.getStr("UserGUID"));
        c.close();
        // Tapping a row opens a maps Uri built from that row's latitude and longitude.
        shadowOf(visits.listView).performItemClick(0);
        assertEquals("http://maps.google.com/maps?q=loc:24.7,46.7", shadowOf(visits).getNextStartedActivity().getDataString());
        app.main.AppSettings.isAdmin = false; // a user sees his own visits only
        visits.refreshList();
        // As a non-admin, only Ali's visit, recorded by the current user, remains.
        assertEquals(1, visits.listView.getAdapter().getCount());
        app.main.AppSettings.isAdmin = true;

        // attendance: picked, and by the barcode of the card; yesterday's record is not listed
        String emp = " insert into Employees (GUID, Name, Barcode, IsView) values (?, ?, ?, 1) ";
        PosMenuJobTest.sql(emp, G + "31", "Omar", "E1");
        PosMenuJobTest.sql(emp, G + "32", "Huda", "E2");
        // Omar's record dated yesterday, which must not show on today's list.
        PosMenuJobTest.sql(" insert into Permanences (GUID, EmployeeGUID, Date, DateTime) values (?, ?, date('now', '-1 day'), datetime('now', '-1 day')) ", G + "33", G + "31");
        EmployeePermanence attendance = open(EmployeePermanence.class, new Intent(main, EmployeePermanence.class));
        assertEquals(0, attendance.listView.getAdapter().getCount());
        attendance.employeesEdit.setGUID(G + "31");
        attendance.findViewById(R.id.buttonAddItems).performClick();
        idle();
        // Request code 6 with a SCAN_RESULT extra acts as a scanned card; the barcode E2 selects
        // Huda.
        attendance.onActivityResult(6, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "E2"));
        idle();
        // Both records have the current time, so their order is not fixed and the pattern accepts
        // either name in either row.
        assertTrue(rows(attendance.listView), rows(attendance.listView).matches("(Omar|Huda)   [0-9: -]+\\|(Omar|Huda)   [0-9: -]+\\|"));
        c = AppDatabase.getDb().rawQuery(" select count(*) as N, min(Number) as A, max(Number) as B from Permanences where Date = ? and EmployeeGUID in (?, ?) ",
                AppDatabase.getDateNow(), G + "31", G + "32");
        // Today's two records are numbered 1 and 2, which shows that the numbering also counts the
        // record added by scan.
        assertEquals("2 1 2", c.getInt("N") + " " + c.getInt("A") + " " + c.getInt("B"));
        c.close();

        // appointments of the chosen day by start time, with customer and kind
        PosMenuJobTest.sql(" insert into TypeApp (GUID, Name, IsView) values (?, 'Check', 1) ", G + "41");
        String app = " insert into Appointments (GUID, Date, StartTime, EndTime, PatientGUID, TypeGUID, Notes, IsView) values (?, ?, ?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(app, G + "42", "2024-05-02", "2024-05-02 10:00:00", "2024-05-02 10:30:00", G + "21", G + "41", "n1", "1");
        // The all-zero type GUID matches no TypeApp row, so the kind column is empty, and so are
        // the notes.
        PosMenuJobTest.sql(app, G + "43", "2024-05-02", "2024-05-02 09:00:00", "2024-05-02 09:15:00", G + "22", "00000000-0000-0000-0000-000000000000", "", "1");
        // IsView 0 hides this row, and the next row falls on another day; the list for 2024-05-02
        // therefore has two rows, sorted by start time.
        PosMenuJobTest.sql(app, G + "44", "2024-05-02", "2024-05-02 11:00:00", "2024-05-02 11:15:00", G + "22", G + "41", "deleted", "0");
        PosMenuJobTest.sql(app, G + "45", "2024-05-03", "2024-05-03 08:00:00", "2024-05-03 08:15:00", G + "22", G + "41", "next day", "1");
        Appointments day = open(Appointments.class, new Intent(main, Appointments.class));
        day.dateEdit.setDate("2024-05-02");
        assertEquals("09:00 - 09:15   Sara      |10:00 - 10:30   Ali   Check   n1|", rows(day.listView));
        // Row 1 is Ali's 10:00 appointment, so the screen opens its card with GUID G + "42".
        shadowOf(day.listView).performItemClick(1);
        assertEquals(G + "42", shadowOf(day).getNextStartedActivity().getStringExtra("GUID"));
        day.findViewById(R.id.buttonAddItems).performClick();
        Intent card = shadowOf(day).getNextStartedActivity();
        assertEquals(CardAppointments.class.getName() + " 2024-05-02", card.getComponent().getClassName() + " " + card.getStringExtra("Date"));
        // The card screen keeps a static reference to the day screen that opened it.
        assertSame(day, CardAppointments.appointments);
    }

    /**
     * The session's print jobs that the threads run (job 65): AccountSyncThread shows the document
     * in the preview; GuidImportThread prints its copies on the printer it names. They hand
     * syncAccount no connection: the document is read from the app's database, nothing is copied.
     */
    @Test
    public void sessionThreadsPreviewAndPrintCopies() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Groups (GUID, Name) values (?, 'G') ", G + "02");
        PosMenuJobTest.sql(" insert into Customers (GUID, Name) values (?, 'C') ", G + "03");
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, GroupGUID) values (?, '1', 'Tea', ?) ", G + "01", G + "02");
        // Bill number 1 of the pattern, whose single line is 2 × 12.5 = 25.
        PosMenuJobTest.sql(" insert into Pos (GUID, Number, TotalNet, QtyItems, StateBill, PosPatternsGUID, CustomerGUID) values (?, 1, 25, 2, 2, ?, ?) ",
                G + "51", PATTERN, G + "03");
        PosMenuJobTest.sql(" insert into PosItems (GUID, ParentGUID, MaterialGUID, Price, Qty, TotalFinal) values (?, ?, ?, 12.5, 2, 25) ", G + "52", G + "51", G + "01");
        // The thread is joined before the idle, so the preview dialog it posts exists when
        // ShadowDialog is searched.
        Thread job = new app.main.AccountSyncThread(app.main.AppContext.session, main, G + "51", false, "Bill", true, null);
        job.start();
        job.join();
        idle();
        LayoutDialog preview = null;
        // The last LayoutDialog still showing is kept as the preview.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LayoutDialog && d.isShowing()) preview = (LayoutDialog) d;
        assertNotNull(preview);
        android.view.ViewGroup pages0 = preview.findViewById(R.id.layoutPreview);
        // Pages may be drawn after the dialog opens, so up to ten more idle rounds are allowed
        // before the check.
        for (int i = 0; i < 10 && pages0.getChildCount() == 0; i++) idle();
        assertTrue(pages0.getChildCount() > 0);

        // The backlog of 5 leaves room for both copies to connect.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            PosMenuJobTest.sql(" insert into Printers (GUID, Company, Contact, Server) values (?, 1, 1, ?) ", G + "09", "127.0.0.1:" + server.getLocalPort());
            // Pages are added on the printer thread and read on the test thread, so the list must
            // be safe to use from both threads.
            java.util.List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
            Thread printer = new Thread(() -> {
                try {
                    // Each accept waits at most 20 s; a timeout or any other failure ends the
                    // thread quietly, and the count check then fails.
                    server.setSoTimeout(20000);
                    // One connection is expected for each copy, and each is read until the app
                    // closes it.
                    for (int i = 0; i < 2; i++) try (Socket s = server.accept()) {
                        pages.add(new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
                    }
                } catch (Exception e) {
                }
            });
            printer.start();
            // The last argument asks for 2 copies, sent to printer G + "09", the printer this
            // thread is given.
            new app.main.GuidImportThread(app.main.AppContext.session, main, G + "51", G + "09", false, null, 2).start();
            // The looper is idled while the printer thread waits, because the print work may need
            // the main thread.
            for (int i = 0; i < 10 && printer.isAlive(); i++) idle();
            printer.join(10000);
            assertEquals(2, pages.size());
            for (String b : pages) assertTrue(b.startsWith("\u001B@") && b.contains("\u001Dv0"));
        }
    }

    /**
     * Activation vendor (type 15) without a licence: the panel stays empty and its entries open
     * nothing; of the screens a report row opens, those of the licence server refuse, and the
     * recorded activations (ActivationMovement) are listed with their totals.
     */
    @Test
    public void activationScreensUnlicensed() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // The activation screens are expected to behave this way only without a licence.
        assertTrue(app.main.AppSettings.isUnlicensed());
        // Type 15 is set for this test and set back to 5 at the end; startPart then rebuilds the
        // panel for that type.
        app.main.AppSettings.appType = 15;
        main.startPart();
        idle();
        assertEquals(0, ((android.view.ViewGroup) main.findViewById(R.id.layout_parts)).getChildCount());
        while (shadowOf(main).getNextStartedActivity() != null) ;
        for (String id : new String[] {"activation_options", "activation_report", "activation_movement_report", "activation_balance_report"}) {
            MenuPart part = new MenuPart();
            part.id = id;
            main.clickPart(part);
            idle();
            assertNull(id, shadowOf(main).getNextStartedActivity());
        }
        // None of the four entries created an activation manager.
        assertNull(app.main.AppContext.activationManager);

        acc.app.acclva.ActivationActivity manager = open(acc.app.acclva.ActivationActivity.class, new Intent(main, acc.app.acclva.ActivationActivity.class));
        // The info text is captured before any button is pressed, so the check after the clicks
        // shows that none of them changed it.
        String info = manager.infoText.getText().toString();
        arb.mhm.arbstandard.ArbGlobal.clearMessages();
        manager.codeEdit.setText("A1B2C3");
        manager.findViewById(R.id.buttonInfo).performClick();
        manager.findViewById(R.id.buttonShare).performClick();
        manager.findViewById(R.id.buttonRecord).performClick();
        idle();
        assertEquals(info, manager.infoText.getText().toString());
        // No ActivationMovement row was written, because the highest ID is still 0.
        assertEquals(0, AppDatabase.getDb().getValueMax("ActivationMovement", "ID", ""));
        assertNull(shadowOf(manager).getNextStartedActivity()); // nothing shared
        assertFalse(arb.mhm.arbstandard.ArbGlobal.getMessages().contains("Acc135"));

        // All rows use the same AppID, so the product name looked up below is the same for both.
        String mov = " insert into ActivationMovement (GUID, ID, AppID, CustomerGUID, DateTime, PreviousActive, CurrentActive, Price, "
                + " PreviousBalance, CurrentBalance, PreviousBox, CurrentBox) values (?, ?, 'com.taldavik.pos', ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
        PosMenuJobTest.sql(" insert into Customers (GUID, Name) values (?, 'Ali') ", G + "61");
        PosMenuJobTest.sql(" insert into Customers (GUID, Name) values (?, 'Sara') ", G + "62");
        // Ali's activation goes from demo to full_1 for 100 and Sara's from full_1 to full_2 for
        // 50, with balances 0 → 100 and 100 → 150.
        PosMenuJobTest.sql(mov, G + "63", "7", G + "61", "2024-03-01 10:00:00", "demo", "full_1", "100", "0", "100", "0", "100");
        PosMenuJobTest.sql(mov, G + "64", "8", G + "62", "2024-03-02 10:00:00", "full_1", "full_2", "50", "100", "150", "100", "150");
        acc.app.acclva.SalesActiveReport sales = open(acc.app.acclva.SalesActiveReport.class,
                new Intent(main, acc.app.acclva.SalesActiveReport.class).putExtra("GUID", G + "61"));
        // The sales report for this customer never sets an adapter while the app has no licence.
        assertNull(sales.listView.getAdapter());
        String pos = acc.app.acclva.ActivationManager.getProductName("com.taldavik.pos");
        acc.app.acclva.ActivationRecordReport record = open(acc.app.acclva.ActivationRecordReport.class,
                new Intent(main, acc.app.acclva.ActivationRecordReport.class));
        // Rows are newest first; each one shows the time and customer, then the ID and product,
        // then the state change, then the price.
        assertEquals("2024-03-02 10:00:00   Sara\nID: 8   " + pos + "\nfull_1  >  full_2\n" + app.main.AppSettings.formatAmount(50)
                + "|2024-03-01 10:00:00   Ali\nID: 7   " + pos + "\ndemo  >  full_1\n" + app.main.AppSettings.formatAmount(100) + "|", rows(record.listView));
        // 150 is the sum of the two prices, 100 + 50.
        assertEquals(app.main.AppSettings.formatAmount(150), record.totalText.getText().toString());
        // With a customer GUID the report lists only that customer's movements, so Ali's one row
        // remains.
        record = open(acc.app.acclva.ActivationRecordReport.class, new Intent(main, acc.app.acclva.ActivationRecordReport.class).putExtra("GUID", G + "61"));
        assertEquals(1, record.listView.getAdapter().getCount());
        acc.app.acclva.BalanceActiveReport balance = open(acc.app.acclva.BalanceActiveReport.class,
                new Intent(main, acc.app.acclva.BalanceActiveReport.class));
        // Sara's row shows her balance going from 100 to 150 and, in brackets, the price of 50.
        assertTrue(rows(balance.listView).startsWith("2024-03-02 10:00:00   Sara\n" + app.main.AppSettings.formatAmount(100) + "  >  "
                + app.main.AppSettings.formatAmount(150) + "   (" + app.main.AppSettings.formatAmount(50) + ")\n"));
        assertEquals(app.main.AppSettings.formatAmount(150), balance.totalText.getText().toString());
        app.main.AppSettings.appType = 5;
    }
}
