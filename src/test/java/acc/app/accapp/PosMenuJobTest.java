package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.Button;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.*;
import com.taldavik.menu.R;
import java.io.ByteArrayOutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 15: a catalogue order of a table is saved as Pos and PosItems; its receipt reaches a network printer. */
@RunWith(RobolectricTestRunner.class)
public class PosMenuJobTest {
    static String G = "0A1B2C3D-0000-4000-8000-00000000000", Z = "00000000-0000-0000-0000-000000000000";

    static void sql(String sql, String... a) throws Exception {
        ArbDbStatement st = AppDatabase.getDb().compileStatement(sql);
        for (int i = 0; i < a.length; i++) st.bindStr(i + 1, a[i]);
        st.executeUpdate();
    }

    static View button(View v) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View b = button(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return v instanceof Button ? v : null;
    }

    /** Waits on the main looper until the printer socket takes a job, and returns what it got. */
    static String printed(ServerSocket server) throws Exception {
        server.setSoTimeout(50);
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                ByteArrayOutputStream got = new ByteArrayOutputStream();
                s.getInputStream().transferTo(got);
                return new String(got.toByteArray(), StandardCharsets.ISO_8859_1);
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        return "";
    }

    /** The default printer is a network printer at this socket. */
    static void printerAt(ServerSocket server) throws Exception {
        sql(" update Printers set Company = 1, Contact = 1, Server = ? where GUID = ? ", "127.0.0.1:" + server.getLocalPort(), DbOptions.printersDef);
    }

    /** A fresh install's POS catalogue (the shipped pattern), for an order of table T, with materials of group G (name, part). */
    static PosMenu menu(String... materials) throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        sql(" insert into Groups (GUID, Name, IsView, IsViewPos) values (?, 'G', 1, 1) ", G + 1);
        button(main.findViewById(R.id.layout_parts)).performClick();
        Intent next;
        do next = shadowOf(main).getNextStartedActivity(); while (next.getComponent() == null);
        PosMenu menu = (PosMenu) Robolectric.buildActivity((Class) Class.forName(next.getComponent().getClassName()), next).setup().get();
        assertFalse(menu.isFinishing());
        for (int i = 0; i < materials.length; i += 2)
            sql(" insert into Materials (GUID, Name, PartGUID, IsView, IsViewPos, GroupGUID, " + menu.getPriceField() + ") values (?, ?, ?, 1, 1, ?, ?) ",
                    G + (2 + i), materials[i], materials[i + 1], G + 1, "12.5");
        sql(" insert into Tables (GUID, Name) values (?, 'T') ", G + 4);
        menu.tablesEdit.setGUID(G + 4);
        shadowOf(menu.groupsGrid).performItemClick(0);
        for (int i = 0; i < materials.length; i += 2) shadowOf(menu.materialsGrid).performItemClick(i / 2);
        return menu;
    }

    /** A network printer at this socket, by GUID. */
    static void printer(String guid, ServerSocket server) throws Exception {
        sql(" insert into Printers (GUID, Name, Company, Contact, Server) values (?, 'P', 1, 1, ?) ", guid, "127.0.0.1:" + server.getLocalPort());
    }

    /** A fresh install: POS opens the shipped pattern's catalogue; a touched order of a table saves and prints (type 5: its order slip). */
    @Test
    public void savesCatalogueOrder() throws Exception {
        PosMenu menu = menu("M", Z);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            printerAt(server);
            menu.findViewById(R.id.butSave).performClick(); // type 5 prints each saved order
            String b = printed(server);
            assertTrue(b.startsWith("\u001B@"));
            assertTrue(b.contains("\u001Dv0"));
            assertTrue(b.contains("\u001DVB"));
        }
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select TotalNet, TableGUID, PosItems.TotalFinal as T from Pos, PosItems where ParentGUID = Pos.GUID ");
        assertFalse(c.isAfterLast());
        assertEquals(12.5, c.getDouble("TotalNet"), 0.001);
        assertEquals(12.5, c.getDouble("T"), 0.001);
        assertEquals(G + 4, c.getStr("TableGUID"));
        c.close();
    }

    /** The print button prints the receipt on the pattern's printer; its name column (left third) shows the item's name. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receiptShowsItemNames() throws Exception {
        PosMenu menu = menu("MMMMMMMM", Z);
        try (ServerSocket pattern = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             ServerSocket orders = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            printer(G + 5, pattern);
            printer(G + 6, orders);
            sql(" update PosPatterns set PrinterGUID = ? ", G + 5);
            DbOptions.printerOrdersDef = G + 6;
            menu.findViewById(R.id.butPrint).performClick();
            String job = printed(pattern);
            int dark = 0;
            for (int i = job.indexOf("\u001Dv0"); i >= 0; i = job.indexOf("\u001Dv0", i + 1)) {
                int w = job.charAt(i + 4) + 256 * job.charAt(i + 5), rows = job.charAt(i + 6) + 256 * job.charAt(i + 7);
                for (int r = 0; r < rows; r++)
                    for (int x = 0; x < w / 3; x++) dark += Integer.bitCount(job.charAt(i + 8 + r * w + x));
                i += 7 + w * rows;
            }
            assertTrue("dark " + dark, dark > 100);
        } finally {
            DbOptions.printerOrdersDef = Z;
        }
    }

    /** Print orders (on in type 5) with departments: an Order slip of the part's lines on its printer, of the rest on the orders printer, countPrintOrder times; the lines count as printed. */
    @Test
    public void savedOrderPrintsOrderSlips() throws Exception {
        try (ServerSocket part = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
             ServerSocket orders = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            PosMenu menu = menu("A", G + 7, "B", Z);
            printer(G + 5, part);
            printer(G + 6, orders);
            sql(" insert into Parts (GUID, Name, PrinterGUID) values (?, 'K', ?) ", G + 7, G + 5);
            DbOptions.printerOrdersDef = G + 6;
            SettingsActivity.isPrintOrdersDepartments = true;
            SettingsActivity.countPrintOrder = 2;
            menu.findViewById(R.id.butSave).performClick();
            for (ServerSocket s : new ServerSocket[]{part, orders, part, orders}) assertTrue(printed(s).contains("\u001Dv0"));
        } finally {
            DbOptions.printerOrdersDef = Z;
            SettingsActivity.isPrintOrdersDepartments = false;
            SettingsActivity.countPrintOrder = 1;
        }
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select count(*) as N from PosItems where Printer = 1 ");
        assertEquals(2, c.getInt("N"));
        c.close();
    }
}
