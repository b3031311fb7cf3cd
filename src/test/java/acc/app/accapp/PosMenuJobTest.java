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

/** Job 15: a catalogue order of a table is saved as Pos and PosItems; its receipt reaches a network printer. */
@RunWith(RobolectricTestRunner.class)
public class PosMenuJobTest {
    static String G = "0A1B2C3D-0000-4000-8000-00000000000";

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

    /** A fresh install: POS opens the shipped pattern's catalogue; a touched order of a table saves and prints its receipt. */
    @Test
    public void savesCatalogueOrder() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        sql(" insert into Groups (GUID, Name, IsView, IsViewPos) values (?, 'G', 1, 1) ", G + 1);
        button(main.findViewById(R.id.layout_parts)).performClick();
        Intent next;
        do next = shadowOf(main).getNextStartedActivity(); while (next.getComponent() == null);
        PosMenu menu = (PosMenu) Robolectric.buildActivity((Class) Class.forName(next.getComponent().getClassName()), next).setup().get();
        assertFalse(menu.isFinishing());
        sql(" insert into Materials (GUID, Name, IsView, IsViewPos, GroupGUID, " + menu.getPriceField() + ") values (?, 'M', 1, 1, ?, ?) ",
                G + 2, G + 1, "12.5");
        sql(" insert into Tables (GUID, Name) values (?, 'T') ", G + 4);
        menu.tablesEdit.setGUID(G + 4);
        shadowOf(menu.groupsGrid).performItemClick(0);
        shadowOf(menu.materialsGrid).performItemClick(0);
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
}
