package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.ArbDbCursor;
import com.taldavik.menu.R;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 and 60 (printer status test page, printer card test print), 21 (customer displays), 23 (queue numbers). */
@RunWith(RobolectricTestRunner.class)
public class DisplayPrinterJobTest {
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";

    static void idle(int n) throws Exception {
        for (int i = 0; i < n; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    static String receive(ServerSocket server) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        server.setSoTimeout(50);
        Socket a = null;
        for (int i = 0; i < 200 && a == null; i++) {
            try { a = server.accept(); } catch (SocketTimeoutException e) { idle(1); }
        }
        try (Socket s = a) {
            s.setSoTimeout(10000);
            s.getInputStream().transferTo(got);
        }
        return new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void printersPrintTestPages() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String address = "127.0.0.1:" + server.getLocalPort();
            // job 12: status dialog, Test prints a page to each shown printer, then lists them
            PosMenuJobTest.sql(" insert into Printers (GUID, Name, IsView, Company, Contact, Server, Size) values (?, 'P', 1, 1, 1, ?, 2) ", G + "01", address);
            main.clickPrinter();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonTest).performClick();
            String b = receive(server);
            assertTrue(b.startsWith("\u001B@") && b.contains("\u001Dv0") && b.endsWith("\u001DVB\u0000"));
            Dialog status = null;
            for (int i = 0; i < 100 && (status = ShadowDialog.getLatestDialog()) != null && !status.isShowing(); i++) idle(1);
            ListView list = status.findViewById(R.id.listPrinter);
            idle(5);
            String rows = ""; // the shipped default printer (no address yet) is listed too
            for (int i = 0; i < list.getAdapter().getCount(); i++) rows += CardsJobTest.texts(list.getAdapter().getView(i, null, list));
            assertTrue(rows, rows.contains(address + ": " + AppDatabase.getLang(R.string.acc_ok)));
            // job 60: the card sends a test job to the printer set on the form (unsaved); in this app type
            // no page comes with it (no bill is saved yet, and type 5 skips the POS page)
            CardPrinters card = CardsJobTest.open(main, "card_printers", CardPrinters.class);
            card.companySpinner.setSelection(1);
            card.populateModelSpinner();
            card.contactSpinner.setSelection(1);
            card.serverEdit.setText(address);
            card.findViewById(R.id.buttonTest).performClick();
            b = receive(server);
            assertEquals("\u001B@\u001Bd\u0004\u001DVB\u0000", b);
            // any other company: plain ESC/POS with the title line
            card.companySpinner.setSelection(0);
            card.findViewById(R.id.buttonTest).performClick();
            b = receive(server);
            assertTrue(b.startsWith("\u001B@Bill\n"));
        }
    }

    @Test
    public void displaysAndQueueNumbers() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Groups (GUID, Name, IsView, IsViewPos) values (?, 'G', 1, 1) ", G + "11");
        PosMenuJobTest.sql(" insert into Materials (GUID, Name, LatinName, IsView, IsViewPos, GroupGUID, Type, Ord, "
                + HoldNames.names[DbOptions.indexPriceScreen] + ") values (?, 'M1', 'M1', 1, 1, ?, 0, 1, 4.5) ", G + "12", G + "11");
        PosMenuJobTest.sql(" insert into Materials (GUID, Name, LatinName, IsView, IsViewPos, GroupGUID, Type, Ord) values (?, 'M2', 'M2', 1, 1, ?, 0, 2) ", G + "13", G + "11");
        DbOptions.registerNameA = "Shop";
        // job 21: the customer screen rotates the shown materials with price, and scrolls the registered name
        PosDisplay display = Robolectric.buildActivity(PosDisplay.class, new Intent(main, PosDisplay.class)).setup().get();
        assertEquals("M1", display.display.textName.getText().toString());
        assertEquals(app.main.AppSettings.formatAmount(4.5, false), display.display.textPrice.getText().toString());
        assertEquals("Shop", display.display.lcdView.text);
        display.display.showNextMaterial();
        assertEquals("M2", display.display.textName.getText().toString());
        app.main.CustomerDisplayDialog customer = Robolectric.buildActivity(app.main.CustomerDisplayDialog.class,
                new Intent(main, app.main.CustomerDisplayDialog.class)).setup().get();
        assertEquals("M1", customer.display.textName.getText().toString());
        // the LCD (mode 3) gets the registered name
        DbOptions.tableCount = 3;
        app.main.PrinterDisplay.refresh();
        Intent lcd = shadowOf(main).getNextStartedService();
        assertEquals("Shop", lcd.getStringExtra("LCD1"));
        // the built-in display (mode 2): a show before the service connects is drawn on connect
        DbOptions.tableCount = 2;
        app.main.PrinterDisplay.service = null;
        app.main.PrinterDisplay.refresh();
        final int[] sent = {0};
        app.main.PrinterDisplay.scon.onServiceConnected(null, new woyou.aidlservice.jiuiv5.IWoyouService.Stub() {
            public void sendLCDBitmap(android.graphics.Bitmap bitmap, woyou.aidlservice.jiuiv5.ICallback callback) { sent[0]++; }
        });
        assertEquals(1, sent[0]);
        app.main.PrinterDisplay.service = null;
        DbOptions.tableCount = 0;
        DbOptions.registerNameA = "";
        // job 23: a ready bill picked in RoleSystem goes to the RoleSystem table and onto the board
        PosMenuJobTest.sql(" insert into Pos (GUID, Number, NumberDay, StateBill, IsRecycleBin, IsExport) values (?, 1, 7, 2, 0, 0) ", G + "21");
        RoleSystem role = Robolectric.buildActivity(RoleSystem.class, new Intent(main, RoleSystem.class)).setup().get();
        idle(30);
        assertEquals(1, role.tableList.getAdapter().getCount());
        role.tableList.getAdapter().getView(0, null, role.tableList); // the row view wires the tap, as on screen
        shadowOf(role.tableList).performItemClick(0);
        idle(30);
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select GUID, State from RoleSystem ");
        assertFalse(c.isAfterLast());
        assertEquals(G + "21", c.getStr("GUID").toUpperCase());
        c.close();
        assertEquals(0, role.tableList.getAdapter().getCount());
        RoleSystemScreen board = Robolectric.buildActivity(RoleSystemScreen.class, new Intent(main, RoleSystemScreen.class)).setup().get();
        for (int i = 0; i < 100 && board.lastNumber == 0; i++) idle(1);
        assertEquals("7", board.slots[0].textRole.getText().toString());
    }
}
