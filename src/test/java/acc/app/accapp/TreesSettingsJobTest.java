/*
 * Tests the chart trees, the settings hub, CSV import and export, period recycling, the what's-new
 * and help screens and the user's fingerprint, each after starting the main activity. Screens are
 * reached as the app reaches them: an action is clicked, next() or started() takes the intent
 * Robolectric recorded, skipping those without a component, and the target is built from it.
 * tree() waits for a chart's nodes before pick() walks them, and several tests poll database
 * counts between idle rounds, giving up after a fixed number.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.main.AppSettings;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.*;
import com.taldavik.menu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs of the charts, the settings hub, import/export, recycling, what's new, help and the user's fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class TreesSettingsJobTest {
    /**
     * Two characters short of a GUID; the tests append a two-digit number, e.g. G + 10.
     */
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";

    static void idle(int times) throws Exception {
        // Each round drains the main looper and then sleeps 20 ms.
        for (int i = 0; i < times; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** The screen the activity started last, built as Android would. */
    static Activity next(Activity from) throws Exception {
        // Five idle rounds first; intents with no component are passed over, and the first one
        // naming a class is built and set up.
        idle(5);
        Intent next;
        do next = shadowOf(from).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return (Activity) Robolectric.buildActivity((Class) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** The chart opened last, once its tree is read. */
    static ChartAccounts tree(Activity chart) throws Exception {
        // Waits up to 250 rounds for nodes to fill; the activity must be a ChartAccounts or the
        // cast fails.
        for (int i = 0; i < 250 && ((ChartAccounts) chart).nodes.length == 0; i++) idle(1);
        return (ChartAccounts) chart;
    }

    static Intent started(Activity from) {
        Intent next;
        // Returns null when nothing naming a class is left, which the hub test reads as no screen
        // started.
        do next = shadowOf(from).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        return next;
    }

    /** The chart's row of guid, checked for its indent and the row above it; a touch on it opens card with that GUID. */
    static void pick(ChartAccounts chart, String guid, int level, String above, Class<?> card) {
        ListView list = chart.treeList;
        // Matches case-insensitively, checks the indent level and, when above is given, the node
        // just before it; above is null for top rows.
        for (int i = 0; i < chart.nodes.length; i++) {
            if (!chart.nodes[i].guid.equalsIgnoreCase(guid)) continue;
            assertEquals(level, chart.nodes[i].level);
            if (above != null) assertEquals(above, chart.nodes[i - 1].guid);
            // Each level below the first adds six spaces before the code, and every seeded code
            // starts with 9: a level-3 row starts with twelve spaces then "9".
            assertTrue(String.valueOf(list.getAdapter().getItem(i)).startsWith("      ".repeat(level - 1) + "9"));
            shadowOf(list).performItemClick(i);
            // The touch must start the card class with the row's GUID as extra "GUID".
            Intent card0 = started(chart);
            assertEquals(card.getName(), card0.getComponent().getClassName());
            assertEquals(guid, card0.getStringExtra("GUID"));
            return;
        }
        fail("not in the tree: " + guid);
    }

    @Test
    public void chartsShowRowsUnderTheirParents() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        String zero = "00000000-0000-0000-0000-000000000000";
        for (String t : new String[] {"Accounts", "Cost", "Groups", "Parts"}) {
            // Each table gets its own block: Accounts 10, Cost 20, Groups 30, Parts 40.
            int n = t.equals("Accounts") ? 10 : t.equals("Cost") ? 20 : t.equals("Groups") ? 30 : 40;
            PosMenuJobTest.sql(" insert into " + t + " (GUID, Code, Name, ParentGUID) values (?, '9', 'top', ?) ", G + n, zero);
            // G + (n + 1) adds before joining, giving G + "11" under G + "10"; without the
            // brackets it would be G + "101".
            PosMenuJobTest.sql(" insert into " + t + " (GUID, Code, Name, ParentGUID) values (?, '91', 'sub', ?) ", G + (n + 1), G + n);
        }
        // The material hangs under the Groups sub row G + 31, so it sits at level 3 of the
        // materials chart.
        PosMenuJobTest.sql(" insert into Materials (GUID, Code, Name, GroupGUID) values (?, '911', 'item', ?) ", G + 32, G + 31);

        // the main menu's chart entries are not offered in this app type: opened with no extras, as they are
        ChartAccounts chart = tree(Robolectric.buildActivity(ChartAccounts.class).setup().get());
        pick(chart, G + 10, 1, null, CardAccounts.class);
        pick(chart, G + 11, 2, G + 10, CardAccounts.class);

        chart = tree(Robolectric.buildActivity(ChartMaterials.class).setup().get());
        // In the materials chart group rows open the group card and material rows the material
        // card.
        pick(chart, G + 31, 2, G + 30, CardGroups.class);
        pick(chart, G + 32, 3, G + 31, CardMaterials.class);

        Activity card = Robolectric.buildActivity(CardCost.class).setup().get();
        // The cost and parts charts are opened from their card's chart button.
        card.findViewById(R.id.buttonChartCost).performClick();
        chart = tree(next(card));
        pick(chart, G + 21, 2, G + 20, CardCost.class);

        card = Robolectric.buildActivity(CardParts.class).setup().get();
        card.findViewById(R.id.buttonChartParts).performClick();
        chart = tree(next(card));
        pick(chart, G + 41, 2, G + 40, CardParts.class);
    }

    @Test
    public void settingsHubOpensEachScreenAndPatternCard() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // showSetting starts the hub, which next() builds.
        main.showSetting();
        SettingMain hub = (SettingMain) next(main);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < hub.entries.size(); i++) {
            shadowOf(hub.treeList).performItemClick(i);
            idle(3);
            // An entry's intent is looked for on the hub first, then on the main activity; if
            // neither started one, the entry must have opened the four-item styles dialog.
            Intent intent = started(hub);
            if (intent == null) intent = started(main);
            if (intent == null) {
                assertEquals(opened.toString(), 4, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount()); // the styles
                opened.add("styles");
                continue;
            }
            String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
            // Entries that pass an int extra "Type" are told apart by it, e.g.
            // "CardBillsPatterns1" and "CardBillsPatterns2".
            opened.add(name + (intent.hasExtra("Type") ? intent.getIntExtra("Type", -1) : ""));
            Activity screen = (Activity) Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            // Each screen must come through setup without finishing.
            assertFalse(name, screen.isFinishing());
        }
        // The exact order of the hub's entries, one name per entry.
        assertEquals(Arrays.asList("SettingDefault", "SettingScreen", "SettingPOS", "SettingPrinter", "CardPrinters", "SettingSubprograms",
                "SettingSync", "SettingInventory", "SettingConstants", "SettingFolder", "SettingRename", "styles", "ImportExport",
                "RecyclingDatabase", "SettingDeveloper", "CardBillsPatterns1", "CardBillsPatterns2", "CardBondsPatterns1",
                "CardBondsPatterns2", "CardBondsPatterns0", "CardBondsPatterns3", "CardPosPatterns", "CardPosBondsPatterns", "CardTransferPatterns",
                "CardAssemblePatterns1", "CardAssemblePatterns2", "CardAddy"), opened);
    }

    @Test
    public void importExportMovesRowsThroughAFile() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // A name with a comma and double quotes checks that the CSV round trip keeps it whole.
        PosMenuJobTest.sql(" insert into Accounts (GUID, Code, Name) values (?, '9', ?) ", G + 50, "Cash, \"main\"");
        // The count includes any rows the start-up already holds, so all must come back.
        int count = AppDatabase.getDb().getCount("Accounts");
        main.showImportExport();
        ImportExport screen = (ImportExport) next(main);
        ListView list = screen.treeList;
        // A long press on row 0 exports it to export/Accounts.csv under the storage folder.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0); // Accounts
        File file = new File(BackupFileUtil.getStorageDir(), "export/Accounts.csv");
        assertTrue(file.exists());
        PosMenuJobTest.sql(" delete from Accounts ");
        // A plain click asks for a file; the picker's result is answered with the exported file's
        // URI.
        shadowOf(list).performItemClick(0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Polls up to 100 rounds until the count is back.
        for (int i = 0; i < 100 && AppDatabase.getDb().getCount("Accounts") < count; i++) idle(1);
        assertEquals(count, AppDatabase.getDb().getCount("Accounts"));
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Name, Code from Accounts where GUID = ? ", G + 50);
        assertEquals("Cash, \"main\"", c.getStr("Name"));
        assertEquals("9", c.getStr("Code"));
        c.close();
    }

    /** The backup files of this device (in the backup folder and its month folders). */
    static int backups() {
        int n = 0;
        // Files at the top of the backup folder count one each; each subfolder counts the entries
        // directly inside it.
        for (File f : BackupFileUtil.getExternalDir().listFiles()) n += f.isDirectory() ? f.listFiles().length : 1;
        return n;
    }

    @Test
    public void recyclingClosesThePeriodIntoAnOpeningEntry() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // Each entry is GUID suffix and number, date and IsRecycleBin: 60 is a live January entry,
        // 63 a recycled one, 64 falls after the cut-off.
        String[][] entries = {{"60", "2026-01-10 09:00:00", "0"}, {"63", "2026-01-11 09:00:00", "1"}, {"64", "2026-03-01 09:00:00", "0"}};
        for (String[] e : entries) PosMenuJobTest.sql(" insert into EntryBonds (GUID, Number, Date, IsPosted, IsRecycleBin) values (?, ?, ?, 1, ?) ", G + e[0], e[0], e[1], e[2]);
        // Each item is GUID suffix, entry, account suffix, Debit and Credit: entry 60 debits
        // account 10 and credits account 11 with 100.
        String[][] items = {{"61", "60", "10", "100", "0"}, {"62", "60", "11", "0", "100"}, {"65", "63", "10", "50", "0"}, {"66", "64", "10", "7", "0"}};
        for (String[] i : items) PosMenuJobTest.sql(" insert into EntryBondsItems (GUID, ParentGUID, AccountGUID, Debit, Credit) values (?, ?, ?, ?, ?) ", G + i[0], G + i[1], G + i[2], i[3], i[4]);
        // A bill dated before the cut-off; its removal is what the wait below looks for.
        PosMenuJobTest.sql(" insert into Bills (GUID, Number, Date) values (?, 1, '2026-01-05 10:00:00') ", G + 67);
        int backups = backups();
        main.showRecycleBalancesID(false);
        RecyclingDatabase screen = (RecyclingDatabase) next(main);
        screen.dateEdit.setDate("2026-02-01");
        screen.findViewById(R.id.buttonOK).performClick();
        // Pressing OK asks for confirmation, given through the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && AppDatabase.getDb().getCount("Bills") > 0; i++) idle(1);
        // Ten more rounds after the bills are gone, before the entries are read.
        idle(10);
        assertEquals(0, AppDatabase.getDb().getCount("Bills"));
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select EntryBonds.GUID, EntryBonds.Date, IsPosted, AccountGUID, Debit, Credit "
                + " from EntryBonds left join EntryBondsItems on EntryBonds.GUID = ParentGUID order by EntryBonds.Date, Debit desc ");
        String rows = "";
        // One line per entry item: date, IsPosted, last two characters of the 36-character account
        // GUID, Debit and Credit.
        for (; !c.isAfterLast(); c.moveToNext()) rows += c.getStr("Date").substring(0, 10) + " " + c.getInt("IsPosted") + " "
                + c.getGuid("AccountGUID").substring(34) + " " + c.getDouble("Debit") + " " + c.getDouble("Credit") + "\n";
        c.close();
        // Before the cut-off only entry 60's two lines of 100 remain, as a posted entry dated the
        // cut-off; the recycled entry 63's 50 is not carried; entry 64 after the cut-off stays as
        // it was.
        assertEquals("2026-02-01 1 10 100.0 0.0\n2026-02-01 1 11 0.0 100.0\n2026-03-01 1 10 7.0 0.0\n", rows);
        assertEquals(backups + 1, backups()); // made before the period was closed
    }

    @Test
    public void whatsNewHelpAndTheUsersFingerprint() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        main.showNewWhat(false);
        Activity screen = next(main);
        // The what's-new screen must show the language string new_what_text.
        assertEquals(main.getLang(R.string.new_what_text), ((TextView) screen.findViewById(R.id.textNewWhat)).getText().toString());
        // the start help is shown by the accounting app type only: opened as showStartHelp does
        screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(main.getLang(R.string.help_start), ((TextView) screen.findViewById(R.id.textHelp)).getText().toString());
        // Menu item 10 must open the fingerprint card, or the cast fails.
        new app.main.MenuTask().clickMenu(10);
        ChangeFingerprint card = (ChangeFingerprint) next(main);
        // Tapping the view must store a fingerprint in the user's Mac column; the loop polls up to
        // 250 rounds for it.
        card.fingerprintView.performClick();
        String where = "GUID = '" + AppDatabase.userGuid + "'";
        for (int i = 0; i < 250 && AppDatabase.getDb().getValueStr("Users", "Mac", where, "").isEmpty(); i++) idle(1);
        String mac = AppSettings.buildFingerprint(card);
        assertNotEquals("", mac);
        // The stored value must be non-empty and equal to what buildFingerprint computes for this
        // card.
        assertEquals(mac, AppDatabase.getDb().getValueStr("Users", "Mac", where, ""));
    }
}
