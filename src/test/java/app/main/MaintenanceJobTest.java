/*
 * Drives the maintenance features end to end under Robolectric. Each test starts the app with
 * MainActivityStartTest.start() and seeds rows through sql, which goes to whatever database
 * AppDatabase.getDb() returns at that moment. It then triggers a feature by a click or a direct
 * call and pumps the main looper with idle until the effect shows or a round limit is hit. Once
 * openDatabase switches the connection, every later sql and count call goes to the new database.
 * Static settings such as AppSettings.appType are changed in place, and appType is put back to 5
 * after each temporary change.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import acc.app.accapp.*;
import account.db.arbdatabase.*;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import arb.mhm.arbsqlserver.*;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;
import com.taldavik.menu.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5, 8, 11, 66-68, 71-74: favourites, demo data, backups, settings and their tools, location. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobTest {
    /**
     * A 34-character GUID prefix; tests append two digits, as in G + "01", to make full
     * 36-character GUIDs that are easy to tell apart.
     */
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";

    /**
     * Binds each argument as a string to the ? markers in order, starting at index 1, then runs
     * the update on the current database.
     */
    static void sql(String sql, String... a) throws Exception {
        ArbDbStatement st = AppDatabase.getDb().compileStatement(sql);
        for (int i = 0; i < a.length; i++) st.bindStr(i + 1, a[i]);
        st.executeUpdate();
    }

    /**
     * Returns the single integer that AppDatabase.queryInt yields for the query and its arguments;
     * the tests use it for counts.
     */
    static int count(String sql, String... a) throws Exception {
        return AppDatabase.queryInt(AppDatabase.getDb(), sql, a);
    }

    /**
     * Looks for a Size column in the InventoryStore field list, ignoring case, to see whether the
     * drop column step or a repair took effect.
     */
    static boolean hasSize() {
        for (ArbSQLClass.TFieldData f : AppDatabase.getDb().getFieldTable("InventoryStore")) if (f.Name.equalsIgnoreCase("Size")) return true;
        return false;
    }

    /** The demo flag (read by the accounting and POS app types only). */
    static boolean demo() {
        return DbOptions.getBoolOptionForUser("isDemoDB", false, "00000000-0000-0000-0000-000000000000");
    }

    /** The showing dialog with the message of resId. */
    static AlertDialog prompt(MainActivity main, int resId) {
        // Every dialog shown during the test is scanned, not just the latest, because several
        // prompts can be open at once. The message must equal the resource text exactly.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && shadowOf((AlertDialog) d).getMessage().toString().equals(main.getLang(resId))) return (AlertDialog) d;
        return null;
    }

    /**
     * Each round runs the tasks queued on the main looper, then sleeps 20 ms so that background
     * work can post its results before the next round.
     */
    static void idle(int times) throws Exception {
        for (int i = 0; i < times; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /**
     * Depth-first walk that collects matching views in layout order, the root included; unlike
     * MainActivityStartTest.views it also collects hidden views.
     */
    static <T extends View> List<T> views(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    @Test
    public void favouritesAndDemoData() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        String user = AppDatabase.userGuid;
        // Two favourites for the logged-in user, numbered 2 and 1, plus one numbered 0 under
        // another user's GUID that must not appear.
        sql(" insert into Fav (Number, GUID, Name, ButGUID, UserGUID) values (2, ?, 'Search', 'search_window', ?) ", G + "01", user);
        sql(" insert into Fav (Number, GUID, Name, ButGUID, UserGUID) values (1, ?, 'Self', 'self_service_id', ?) ", G + "02", user);
        sql(" insert into Fav (Number, GUID, Name, ButGUID, UserGUID) values (0, ?, 'Map', 'state_table', ?) ", G + "03", G + "99");
        main.findViewById(R.id.imageFavorites).performClick();
        for (int i = 0; i < 100 && main.findViewById(R.id.layout_fav).getVisibility() != View.VISIBLE; i++) idle(1);
        assertEquals(View.GONE, main.findViewById(R.id.layout_parts_view).getVisibility());
        List<Button> favs = views(main.findViewById(R.id.layout_fav), Button.class, new ArrayList<>());
        // Only the current user's two rows show, ordered by Number, so Self (1) comes before
        // Search (2).
        assertEquals(2, favs.size());
        assertEquals("Self", favs.get(0).getText().toString());
        assertTrue(DbOptions.getBoolOption("isFavMain", false));
        favs.get(1).performClick();
        Intent next;
        // Intents without a component, such as permission requests, are skipped until the first
        // real screen start.
        do next = shadowOf(main).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        assertEquals("acc.app.accapp.PosSearch", next.getComponent().getClassName());
        main.findViewById(R.id.imageFavorites).performLongClick();
        // A long press goes back to the panel; the loop waits until the stored isFavMain turns
        // false.
        for (int i = 0; i < 50 && DbOptions.getBoolOption("isFavMain", true); i++) idle(1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_parts_view).getVisibility());
        assertFalse(DbOptions.getBoolOption("isFavMain", true));

        // demo data: made, then deleted with the demo rows only
        main.startDemoDB(main);
        // Waits up to 100 rounds for the demo flag that startDemoDB sets.
        for (int i = 0; i < 100 && !demo(); i++) idle(1);
        assertTrue(demo());
        for (String table : new String[] {"Tables", "Parts", "Groups", "Taxes", "Materials", "Notes"}) assertTrue(table, count(" select count(*) from " + table) > 0);
        // Own rows mixed into the demo data: this group and material must survive the delete,
        // while the customer, its account and the POS bill below must be removed.
        sql(" insert into Groups (GUID, Name) values (?, 'own') ", G + "10");
        sql(" insert into Materials (GUID, Name, GroupGUID) values (?, 'own', ?) ", G + "11", G + "10");
        sql(" insert into Customers (GUID, Name, AccountGUID) values (?, 'demo', ?) ", G + "12", G + "13");
        sql(" insert into Accounts (GUID, Name) values (?, 'demo') ", G + "13");
        sql(" insert into Pos (GUID) values (?) ", G + "14");
        // Constructing the dialog shows it; OK on the latest alert confirms the delete.
        new DemoDbDeleteDialog(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(5);
        assertFalse(demo());
        for (String table : new String[] {"Tables", "Parts", "Notes"}) assertEquals(table, 0, count(" select count(*) from " + table));
        // Apart from the test's own group and material, Groups and Materials must be empty.
        assertEquals(0, count(" select count(*) from Groups where GUID <> ? ", G + "10") + count(" select count(*) from Materials where GUID <> ? ", G + "11"));
        assertEquals(1, count(" select count(*) from Materials where GUID = ? ", G + "11"));
        assertEquals(0, count(" select count(*) from Customers where GUID = ? ", G + "12"));
        assertEquals(0, count(" select count(*) from Accounts where GUID = ? ", G + "13"));
        assertEquals(0, count(" select count(*) from Pos "));
    }

    /** Opens a connection from the menu's database form (name "" opens the local file) and waits for its login. */
    static void openDatabase(MainActivity main, String name, boolean isDemo) throws Exception {
        main.findViewById(R.id.imageMenu).performClick();
        android.widget.ListPopupWindow menu = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow();
        // The databases-management entry is found by its text, not by a fixed position.
        int entry = 0;
        while (!main.getString(R.string.databases_management).equals(String.valueOf(menu.getListView().getAdapter().getItem(entry)))) entry++;
        menu.performItemClick(entry);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        List<android.widget.EditText> edits = views(form.getWindow().getDecorView(), android.widget.EditText.class, new ArrayList<>());
        edits.get(3).setText(name); // Name, Server, Port, Database, ...
        // The form's first checkbox marks the new database as a demo one.
        views(form.getWindow().getDecorView(), CheckBox.class, new ArrayList<>()).get(0).setChecked(isDemo);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty name opens the local file, whose database name is Database.
        String file = name.equals("") ? "Database" : name;
        // The loop waits until the connection names that file, a user is logged in and the demo
        // flag matches. Meanwhile any dialog other than a progress dialog is answered as a person
        // would.
        for (int i = 0; i < 300 && !(file.equals(AppDatabase.getDb().connection.database) && AppDatabase.userGuid.length() > 0 && demo() == isDemo); i++) {
            idle(1);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof android.app.ProgressDialog)) MainActivityStartTest.answer();
        }
        assertEquals(file, AppDatabase.getDb().connection.database);
    }

    @Test
    public void secondDatabaseHoldsItsOwnRowsAndTheDemoData() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        // A row in the first database that the second must not see.
        sql(" insert into Groups (GUID, Name) values (?, 'first') ", G + "50");
        openDatabase(main, "second", true);
        assertEquals(0, count(" select count(*) from Groups where GUID = ? ", G + "50"));
        for (String table : new String[] {"Tables", "Parts", "Groups", "Taxes", "Materials", "Notes"}) assertTrue(table, count(" select count(*) from " + table) > 0);
        // Back on the local file, its own row is there again and no demo materials came with it.
        openDatabase(main, "", false);
        assertEquals(1, count(" select count(*) from Groups where GUID = ? ", G + "50"));
        assertEquals(0, count(" select count(*) from Materials "));
    }

    @Test
    public void loginBacksUpOffersOldBackupsAndSavesTheLocation() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        File dir = BackupFileUtil.getBackupDir();
        // Folder names for three and four months ago; only the three-month folder gets a file, so
        // one non-empty and one empty old folder exist.
        String old3 = ReportHelper.getBackupFolderName(ArbDateTime.addMonth(new Date(), -3), false);
        String old4 = ReportHelper.getBackupFolderName(ArbDateTime.addMonth(new Date(), -4), false);
        new File(dir, old3).mkdirs();
        new File(dir, old3 + "/a.zip").createNewFile();
        new File(dir, old4).mkdirs();
        // Grants the location permission, enables GPS and feeds a fixed position for the login to
        // store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.7);
        here.setLongitude(46.6);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        SettingsActivity.isSaveLocation = true;
        SettingsActivity.isAutoBackup = true;
        ArbGlobal.indexRunApp = 2;
        File month = new File(dir, ReportHelper.getBackupFolderName(new Date(), false));
        // Emptying this month's backup folder lets the later count of one file prove that a new
        // backup was written.
        for (File f : month.listFiles()) f.delete();
        // With no stored date for the last automatic backup, the login makes one today.
        DbOptions.saveOption("backupAutoDate", "", "00000000-0000-0000-0000-000000000000");
        // getMonth is 0-based, so now runs 1 to 12. now % 12 + 1 is the following month, for
        // example 12 gives 1, so it never equals now.
        int now = new Date().getMonth() + 1;
        SettingsActivity.startMonthBackup = now % 12 + 1; // the last prompt was in another month
        AppSettings.appType = 11; // the monthly prompt is not made in this app type
        main.showProgramAfterLogin();
        AppSettings.appType = 5;
        String today = AppDatabase.getDateNow();
        // backupAutoDate becomes today once the automatic backup has finished.
        for (int i = 0; i < 200 && !today.equals(DbOptions.getOptionValue("backupAutoDate", "", "00000000-0000-0000-0000-000000000000")); i++) idle(1);
        idle(10);
        // job 66: today's automatic backup
        assertEquals(1, month.list().length);
        // job 68: low space here (the test's disk shows 0 MB), so the old month folders are offered
        // twice (from one month back and from two); OK deletes one, Cancel moves the other aside
        java.util.Map<String, AlertDialog> prompts = new java.util.TreeMap<>();
        // Each showing old-backups prompt is keyed by the last line of its message, the folder
        // name. The TreeMap sorts the keys, so the four-month folder comes first.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof AlertDialog) || !d.isShowing()) continue;
            String text = shadowOf((AlertDialog) d).getMessage().toString();
            if (text.startsWith(main.getLang(R.string.mes_very_old_backups_found))) prompts.put(text.substring(text.lastIndexOf('\n') + 1), (AlertDialog) d);
        }
        assertNotNull(prompt(main, R.string.mes_warning_internal_memory_size_low));
        assertEquals("[" + old4 + ", " + old3 + "]", prompts.keySet().toString());
        // OK deletes the three-month folder; Cancel on the four-month prompt renames that folder,
        // dropping the last two characters of its name and adding _NO.
        prompts.get(old3).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        prompts.get(old4).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(2);
        assertFalse(new File(dir, old3).exists());
        assertFalse(new File(dir, old4).exists());
        assertTrue(new File(dir, old4.substring(0, old4.length() - 2) + "_NO").isDirectory());
        // job 67: the monthly prompt shares a fresh backup
        assertEquals(now, DbOptions.getIntOptionForUser(0, "startMonthBackup", "00000000-0000-0000-0000-000000000000"));
        // After the login the stored prompt month is the current one, and OK on the share prompt
        // starts a chooser.
        AlertDialog share = prompt(main, R.string.mes_best_upload_copy_database_month);
        share.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2);
        Intent chooser;
        // Started intents are skipped until the chooser, whose EXTRA_INTENT holds the ACTION_SEND
        // intent.
        do chooser = shadowOf(main).getNextStartedActivity(); while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Database_"));
        // job 74: the login's location, then one for a bill
        main.saveLocation(3, G + "20");
        // Type 3 with a bill GUID adds a second LocationUser row beside the login's type 0 row.
        for (int i = 0; i < 100 && count(" select count(*) from LocationUser ") < 2; i++) idle(1);
        // Ordered by Type, so the login's row is read first.
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Type, Latitude, Longitude, BillGUID, UserGUID from LocationUser order by Type ");
        assertEquals(0, c.getInt("Type"));
        assertEquals(24.7, c.getDouble("Latitude"), 1e-9);
        c.moveToNext();
        assertEquals(3, c.getInt("Type"));
        assertEquals(46.6, c.getDouble("Longitude"), 1e-9);
        assertEquals(G + "20", c.getStr("BillGUID"));
        assertEquals(AppDatabase.userGuid, c.getStr("UserGUID"));
        c.close();
        // the backup check makes one only when the last is older than a week
        File backup = month.listFiles()[0];
        // One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
        long week = 7L * 24 * 3600 * 1000;
        // The backup is one minute younger than a week, so the check leaves it and its time stays
        // below the 70-second margin.
        backup.setLastModified(System.currentTimeMillis() - week + 60000);
        new CheckBackupThread().run();
        assertTrue(backup.lastModified() < System.currentTimeMillis() - week + 70000);
        // The backup is one minute older than a week, so the check writes a new one and the file's
        // time falls within the last minute.
        backup.setLastModified(System.currentTimeMillis() - week - 60000);
        new CheckBackupThread().run();
        assertTrue(backup.lastModified() > System.currentTimeMillis() - 60000);
    }

    @Test
    public void settingsRenameAndDeveloperTools() throws Exception {
        MainActivity main = MainActivityStartTest.start();
        // job 73: each box of each settings screen, changed and saved, is written to Options and read back
        Class<?>[] screens = {SettingDefault.class, SettingScreen.class, SettingPOS.class, SettingPrinter.class,
                SettingSubprograms.class, SettingSync.class, SettingInventory.class, SettingConstants.class, SettingDeveloper.class};
        // For each screen, every checkbox is flipped and the screen finished with the save prompt
        // confirmed. Settings are then reloaded, and a fresh copy of the screen must show each
        // flipped state.
        for (Class<?> cls : screens) {
            Activity screen = (Activity) Robolectric.buildActivity((Class) cls).setup().get();
            List<CheckBox> boxes = views(screen.getWindow().getDecorView(), CheckBox.class, new ArrayList<>());
            // A box without an id could not be found on the second copy, so it is left out.
            boxes.removeIf(box -> box.getId() == View.NO_ID);
            for (CheckBox box : boxes) box.setChecked(!box.isChecked());
            screen.finish();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) idle(1);
            // Rereads the stored options so the new copy starts from what was saved.
            SettingsActivity.reloadSettings();
            Activity again = (Activity) Robolectric.buildActivity((Class) cls).setup().get();
            for (CheckBox box : boxes) assertEquals(cls.getSimpleName() + " " + screen.getResources().getResourceEntryName(box.getId()),
                    box.isChecked(), ((CheckBox) again.findViewById(box.getId())).isChecked());
        }
        // the printer settings keep the tax-invoice QR for the tax systems that have it
        SettingPrinter printer = Robolectric.buildActivity(SettingPrinter.class).setup().get();
        // asked is whatever alert was latest after the selection. With taxSystem 0, finish shows
        // no new alert; with taxSystem 1 it shows one.
        printer.qrPrintSpinner.setSelection(4);
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        printer.finish();
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        AppDatabase.config.taxSystem = 1;
        printer.finish();
        assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        // Put back so the later steps run with tax system 0.
        AppDatabase.config.taxSystem = 0;

        // job 11: a rename is one Translation row per name
        SettingRename rename = Robolectric.buildActivity(SettingRename.class).setup().get();
        // Two renames of the same origin text; the cursor finds one Translation row holding the
        // later value, so the second add replaced the first.
        for (String value : new String[] {"Orders", "Requests"}) {
            rename.originEdit.setText("Sales");
            rename.contrastEdit.setText(value);
            rename.findViewById(R.id.butAdd).performClick();
            idle(10);
        }
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Value, UserGUID from Translation where Name = 'Sales' ");
        assertEquals("Requests", c.getStr("Value"));
        assertEquals(AppDatabase.userGuid, c.getStr("UserGUID"));
        c.moveToNext();
        assertTrue(c.isAfterLast());
        c.close();
        assertTrue(rename.treeList.getAdapter().getCount() > 0);
        // Renames the search window's caption; after onResume the panel shows a button reading
        // Find.
        rename.originEdit.setText(main.getString(R.string.search_window));
        rename.contrastEdit.setText("Find");
        rename.findViewById(R.id.butAdd).performClick();
        main.onResume(); // back on the main screen, its panel shows the renamed text
        idle(10);
        assertTrue(views(main.findViewById(R.id.layout_parts), Button.class, new ArrayList<>()).stream().anyMatch(b -> b.getText().toString().equals("Find")));

        // job 72: transactions before the date go, stock is zeroed, POS integration is undone
        sql(" insert into Bills (GUID, Number, Date) values (?, 1, '2026-01-05 10:00:00') ", G + "30");
        // Seed data: bills and POS bills on both sides of the cutoff, an imported bill tied to an
        // entry, POS bills exported to that bill, and a material with stock.
        sql(" insert into BillItems (GUID, ParentGUID) values (?, ?) ", G + "31", G + "30");
        sql(" insert into Bills (GUID, Number, Date, IsImport, EntryGUID) values (?, 2, '2026-03-05 10:00:00', 1, ?) ", G + "32", G + "33");
        sql(" insert into EntryBonds (GUID, Number, Date) values (?, 1, '2026-03-05 10:00:00') ", G + "33");
        sql(" insert into Pos (GUID, Date, IsExport, ExportGUID) values (?, '2026-01-05 10:00:00', 1, ?) ", G + "34", G + "32");
        sql(" insert into PosItems (GUID, ParentGUID) values (?, ?) ", G + "35", G + "34");
        sql(" insert into Pos (GUID, Date, IsExport, ExportGUID) values (?, '2026-03-05 10:00:00', 1, ?) ", G + "36", G + "32");
        sql(" insert into Materials (GUID, Name, Qty, QtyPos) values (?, 'M', 5, 2) ", G + "37");
        SettingDeveloper developer = Robolectric.buildActivity(SettingDeveloper.class).setup().get();
        // With cutoff 2026-02-01, the January bill and its items go, the January POS bill and its
        // items go, the March POS bill stays, and every stock quantity becomes zero.
        developer.dateDeleteAll.setDate("2026-02-01");
        developer.clickDeleteAll(null); // a button of the screen's layout calls it
        idle(5);
        assertEquals(0, count(" select count(*) from Bills where GUID = ? ", G + "30"));
        assertEquals(0, count(" select count(*) from BillItems "));
        assertEquals(0, count(" select count(*) from PosItems "));
        assertEquals(1, count(" select count(*) from Pos "));
        assertEquals(0, count(" select count(*) from Materials where Qty <> 0 or QtyPos <> 0 "));
        // Reintegration removes the imported bill and its entry and clears the export marks on the
        // remaining POS bill.
        developer.clickReintegration(null);
        assertEquals(0, count(" select count(*) from Bills "));
        assertEquals(0, count(" select count(*) from EntryBonds "));
        assertEquals(0, count(" select count(*) from Pos where IsExport <> 0 or ExportGUID <> '00000000-0000-0000-0000-000000000000' "));
        sql(" insert into AssembleOperation (GUID, BillInGUID, BillOutGUID) values (?, ?, ?) ", G + "40", G + "41", G + "42");
        sql(" insert into Bills (GUID, Number) values (?, 3) ", G + "41");
        sql(" insert into Bills (GUID, Number) values (?, 4) ", G + "42");
        // Deleting assemblies removes the operation together with both bills it names.
        developer.clickDeleteAssemble(null);
        assertEquals(0, count(" select count(*) from AssembleOperation ") + count(" select count(*) from Bills "));
        sql(" insert into Customers (GUID, Name, AccountGUID) values ('E7F21F09-86BA-4784-BE31-7E13BB6A9492', 'cash', ?) ", G + "43");
        sql(" insert into Accounts (GUID, Name) values (?, 'cash') ", G + "43");
        sql(" insert into Customers (GUID, Name, AccountGUID) values (?, 'C', ?) ", G + "44", G + "45");
        sql(" insert into Accounts (GUID, Name) values (?, 'C') ", G + "45");
        // The ordinary customer and its account go; the account linked to the customer with the
        // fixed GUID stays.
        developer.clickDeleteCustomers(null);
        assertEquals(0, count(" select count(*) from Customers where GUID = ? ", G + "44") + count(" select count(*) from Accounts where GUID = ? ", G + "45"));
        assertEquals(1, count(" select count(*) from Accounts where GUID = ? ", G + "43"));
        // Every price set to 200; a discount of 15 leaves each Offer at 170, which is 200 less 15
        // %.
        sql(" update Materials set Consumer = 200 ");
        ((ArbDBEditText) developer.findViewById(R.id.editDiscountMaterials)).setText("15");
        developer.clickDiscountMaterials(null);
        assertEquals(0, count(" select count(*) from Materials where Offer <> 170 "));

        // job 71: the update scripts bring back a column an older database lacks
        AppDatabase.getDb().execSQL(" alter table InventoryStore drop column Size ");
        ((ArbDBEditText) developer.findViewById(R.id.editVersionCodeSetting)).setText("2404101");
        // Size was dropped just before; the fix run with version code 2404101 must bring the
        // column back.
        developer.clickFixDatabase(null);
        assertTrue(hasSize());
        AppDatabase.getDb().execSQL(" alter table InventoryStore drop column Size ");
        DbVersionInfo info = new DbVersionInfo();
        info.version = 2404101;
        // For the same version, the recovery dialog keeps OK disabled in app type 5.
        new DatabaseRecoveryTask(info, main).run();
        android.app.Dialog recovery = ShadowDialog.getLatestDialog();
        assertFalse(recovery.findViewById(R.id.buttonOK).isEnabled()); // not offered in this app type
        // Built under app type 11, the dialog's OK is enabled; type 5 is restored before the
        // click, and the restore then brings Size back.
        AppSettings.appType = 11;
        new DatabaseRecoveryTask(info, main).run();
        AppSettings.appType = 5;
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        for (int i = 0; i < 100 && !hasSize(); i++) idle(1);
        assertTrue(hasSize());
    }
}
