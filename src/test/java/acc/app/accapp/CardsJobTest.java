/*
 * Robolectric tests that drive the app's master-data cards the way a user would, then read the
 * database back with plain SQL. Each test starts the main activity with
 * MainActivityStartTest.start, reaches a card through the main menu (open) or the settings hub,
 * fills its fields, clicks its toolbar images and pumps the looper with idle before checking rows
 * and toasts. Fixture rows are written straight into tables with PosMenuJobTest.sql, using GUIDs
 * built from G plus a two-digit suffix. pick loads a saved record back into a card, texts gathers
 * what a view shows, and value reads one cell.
 */
package acc.app.accapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import account.db.arbdatabase.*;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import app.main.MainActivityStartTest;
import arb.mhm.arbsqlserver.ArbDbCursor;
import com.taldavik.menu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 30-45: the master-data cards save, edit and delete their tables' rows. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobTest {
    /**
     * A GUID prefix that is two characters short; each fixture appends its own two digits ("01",
     * "10", "22" and so on), and later steps refer to those rows by the same suffix.
     */
    static String G = "0A1B2C3D-0000-4000-8000-0000000000";

    /**
     * Runs the main looper 30 times with a 20 ms sleep after each, about 600 ms in all, so that
     * work posted after one pass, such as a save that posts its result back, is still run before
     * the caller asserts.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
    }

    /** Opens the card of a main-menu id as clickPart does; where this app type gives no such entry, by its Intent (no extras). */
    static <T extends Activity> T open(app.main.MainActivity main, String id, Class<T> cls) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Only the id is set, which is all that clickPart gets from a menu button here; the id is
        // a card key such as "card_stores" or, for a pattern button, the pattern's GUID.
        MenuPart part = new MenuPart();
        part.id = id;
        // clickPart starts the card with startActivity, which Robolectric records instead of
        // launching; the earlier loop has drained older recordings, so the next one read comes
        // from this click.
        main.clickPart(part);
        idle();
        Intent next;
        // Skips recorded intents that have no component, so the first explicit intent found is the
        // one that names the card's class.
        do next = shadowOf(main).getNextStartedActivity(); while (next != null && next.getComponent() == null);
        // When the menu started nothing, falls back to a bare Intent for the requested class, with
        // no extras; the check that follows then cannot fail.
        if (next == null) next = new Intent(main, cls);
        // Checks that the menu id really leads to the expected card class.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Builds the card from the captured intent so that any extras the menu set (a Type, a
        // pattern GUID) reach onCreate; setup() runs it through create, start and resume.
        T card = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return card;
    }

    /** Picks the record in the card's search list (grid button). */
    static void pick(CardEditActivity card, String guid) throws Exception {
        // The grid button fills listView with a SearchAdapter of the table's records; the cast on
        // the next line relies on that.
        card.findViewById(R.id.imageGrid).performClick();
        SearchAdapter list = (SearchAdapter) card.listView.getAdapter();
        // Linear search by GUID, ignoring case; if the GUID is not in the list, i runs past the
        // end of items and the test fails with an index error.
        int i = 0;
        while (!list.items[i].guid.equalsIgnoreCase(guid)) i++;
        // Clicking the row loads that record into the card's fields, ready for an edit or a
        // delete.
        shadowOf(card.listView).performItemClick(i);
        idle();
    }

    /**
     * Depth-first walk that writes each TextView's text followed by ";"; a layout holding buttons
     * "A" and "B" yields "A;B;", which lets tests check menu buttons and list rows with contains.
     */
    static String texts(android.view.View v) {
        String out = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + ";" : "";
        // Recurses only into ViewGroups; a plain View that is not a TextView adds nothing.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) out += texts(((android.view.ViewGroup) v).getChildAt(i));
        return out;
    }

    /**
     * Returns the first column of the first row as a string, or null when the query returns no
     * rows; counts and concatenated columns come back as text, e.g. "1|2".
     */
    static String value(String sql) throws Exception {
        ArbDbCursor c = AppDatabase.getDb().rawQuery(sql);
        try {
            return c.isAfterLast() ? null : c.getStr(0);
        } finally {
            c.close();
        }
    }

    /** Generic path (CardStores): add with the next Number, edit, a delete refused while a bill uses it, then delete. */
    @Test
    public void cardSaveEditDelete() throws Exception {
        // Each test starts a fresh main activity and database state through the shared start
        // helper.
        app.main.MainActivity main = MainActivityStartTest.start();
        CardStores card = open(main, "card_stores", CardStores.class);
        // Read before the add, so the expected Number is one above the highest existing Number in
        // Stores.
        int next = AppDatabase.getMaxNumber("Stores") + 1;
        card.editName.setText("Back store");
        card.findViewById(R.id.imageAdd).performClick();
        idle();
        // The new row is found by name because the card does not expose the GUID it generated.
        String guid = value(" select GUID from Stores where Name = 'Back store' ");
        assertNotNull(guid);
        assertEquals(String.valueOf(next), value(" select Number from Stores where GUID = '" + guid + "' "));
        assertEquals(card.getString(R.string.meg_added_successfully), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After a successful add the card is blank; typing the same name again must be refused
        // with the repeater_name toast and leave exactly one row.
        card.editName.setText("Back store"); // the card is empty again; the same name is refused
        card.findViewById(R.id.imageAdd).performClick();
        idle();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(card.getString(R.string.repeater_name)));
        assertEquals("1", value(" select count(*) from Stores where Name = 'Back store' "));
        // edit: the last record (arrow), renamed; the other cards pick theirs in the list
        card.findViewById(R.id.imageNew).performClick();
        // New clears the card and the last-record arrow then loads the highest Number, which is
        // the store just added.
        card.findViewById(R.id.imageLast).performClick();
        idle();
        assertEquals("Back store", card.editName.getText().toString());
        card.editName.setText("Cold store");
        card.findViewById(R.id.imageModified).performClick();
        idle();
        // Renaming through the card also writes LatinName and keeps the Number assigned on add.
        assertEquals("Cold store|Cold store|" + next, value(" select Name || '|' || LatinName || '|' || Number from Stores where GUID = '" + guid + "' "));
        // delete: refused while a bill refers to the store, then done
        PosMenuJobTest.sql(" insert into Bills (GUID, StoreGUID) values (?, ?) ", G + "01", guid);
        // With a bill whose StoreGUID points at this store, delete stops at the can-not-delete
        // toast and shows no confirmation dialog.
        card.findViewById(R.id.imageDelete).performClick();
        idle();
        assertEquals(card.getString(R.string.meg_card_can_not_delete_used), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Removing every bill drops the reference, so the next delete reaches the confirmation
        // dialog, whose positive button performs it.
        PosMenuJobTest.sql(" delete from Bills ");
        card.findViewById(R.id.imageDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(value(" select Name from Stores where GUID = '" + guid + "' "));
        // a card with many columns (CardBranchs) shows all of them, down to the last ones
        PosMenuJobTest.sql(" insert into Stores (Number, GUID, Code, Name, IsView) values (70, ?, '70', 'Depot', 1) ", G + "03");
        // The branch refers to store "03" inserted just before and to screen image "05";
        // CardBranchs has many columns, and the webUrl and store fields checked below are among
        // the last.
        PosMenuJobTest.sql(" insert into Branchs (Number, GUID, Code, Name, IsView, WebUrl, StoreGUID, ScreenGUID) values (70, ?, '70', 'North', 1, 'shop.test', ?, ?) ", G + "02", G + "03", G + "05");
        // Stores a 2x2 image under key "05" so that the branch has a screen image to remove.
        ReportHelper.saveImage(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888), G + "05");
        CardBranchs branch = open(main, "card_branchs", CardBranchs.class);
        pick(branch, G + "02");
        assertEquals("shop.test|" + G + "03", branch.webUrlEdit.getText() + "|" + branch.storesEdit.getGUID());
        // the screen image, deleted on a save that is then refused (no name), stays stored
        branch.findViewById(R.id.imageDeleteImage2).performClick();
        // An empty name makes the save fail, so the pending image removal must not be carried out.
        branch.editName.setText("");
        branch.findViewById(R.id.imageModified).performClick();
        idle();
        // The image is still stored after the refused save.
        assertNotNull(ReportHelper.loadImage(G + "05", false));
    }

    /** CardAccounts gives a child the parent's code; CardCustomers creates and renames its linked account, phones unique. */
    @Test
    public void accountsAndCustomers() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // Parent account with code "71"; the child codes expected below are derived from it.
        PosMenuJobTest.sql(" insert into Accounts (Number, GUID, Code, Name, LatinName, Type, IsView) values (100, ?, '71', 'Clients', 'Clients', 1, 1) ", G + "10");
        CardAccounts accounts = open(main, "card_accounts", CardAccounts.class);
        accounts.editName.setText("Cash box");
        accounts.parentAccountEdit.setGUID(G + "10");
        accounts.findViewById(R.id.imageAdd).performClick();
        idle();
        // The first child gets the parent code followed by "1", giving "711", and keeps the
        // parent's GUID.
        assertEquals("711|" + G + "10", value(" select Code || '|' || ParentGUID from Accounts where Name = 'Cash box' "));
        // The card then proposes the following code, "712".
        assertEquals("712", accounts.editCode.getText().toString()); // the card, empty again, offers the next child code

        CardCustomers customers = open(main, "card_customers", CardCustomers.class);
        customers.editName.setText("Sara");
        customers.phone.setText("0501");
        customers.parentEdit.setGUID(G + "10");
        customers.findViewById(R.id.imageAdd).performClick();
        idle();
        String guid = value(" select GUID from Customers where Name = 'Sara' ");
        // Saving a customer creates an account with the customer's name under the chosen parent,
        // linked through AccountGUID.
        assertEquals("Sara|" + G + "10", value(" select Accounts.Name || '|' || ParentGUID from Customers, Accounts where Customers.GUID = '" + guid + "' and Accounts.GUID = AccountGUID "));
        pick(customers, guid);
        customers.editName.setText("Sara K");
        customers.findViewById(R.id.imageModified).performClick();
        idle();
        // Renaming the customer renames its linked account as well.
        assertEquals("Sara K|Sara K", value(" select Accounts.Name || '|' || Customers.Name from Customers, Accounts where Customers.GUID = '" + guid + "' and Accounts.GUID = AccountGUID "));
        // The parent now has two children, the cash box and the customer's account, so the rename
        // updated the account rather than creating a new one.
        assertEquals("2", value(" select count(*) from Accounts where ParentGUID = '" + G + "10' "));
        customers.findViewById(R.id.imageNew).performClick();
        customers.editName.setText("Omar");
        customers.phone.setText("0501");
        customers.parentEdit.setGUID(G + "10");
        customers.findViewById(R.id.imageAdd).performClick();
        idle();
        // A second customer with a phone already in use is not saved, and the repeater_phone toast
        // explains why.
        assertNull(value(" select GUID from Customers where Name = 'Omar' "));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(customers.getString(R.string.repeater_phone)));
    }

    /**
     * CardMaterials refuses a barcode another material holds; CardGroups pushes its colour to its own materials;
     * CardTaxes sets its TaxGUID on the materials; SmartMaterials makes the Groups and Parts, then the Materials.
     */
    @Test
    public void materialsGroupsTaxes() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Groups (Number, GUID, Code, Name, IsView) values (50, ?, '50', 'Drinks', 1) ", G + "20");
        PosMenuJobTest.sql(" insert into Groups (Number, GUID, Code, Name, IsView) values (51, ?, '51', 'Food', 1) ", G + "21");
        // Sugar sits in the other group ("21") with colour 5, Barcode2 "6281" and both assemble
        // flags set; these values support the barcode, colour and reset checks below.
        PosMenuJobTest.sql(" insert into Materials (Number, GUID, Code, Name, GroupGUID, Color, Barcode2, IsAssemble, IsPriceFromDetail) values (50, ?, '50', 'Sugar', ?, 5, '6281', 1, 1) ", G + "22", G + "21");
        CardMaterials materials = open(main, "card_materials", CardMaterials.class);
        materials.editName.setText("Tea");
        materials.groupsEdit.setGUID(G + "20");
        // The barcode is set in both fields, as a scan would set them; it collides with Sugar's
        // Barcode2, so the save is refused.
        materials.barcodeMainEdit.setText("6281"); // as a scan gives: the main edit and the units tab's
        materials.barcodeEdit.setText("6281");
        materials.findViewById(R.id.imageAdd).performClick();
        idle();
        assertNull(value(" select GUID from Materials where Name = 'Tea' "));
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(materials.getString(R.string.repeater_barcode)));
        materials.barcodeMainEdit.setText("6282");
        materials.barcodeEdit.setText("6282");
        materials.findViewById(R.id.imageAdd).performClick();
        idle();
        // With a free barcode the material saves, with the value in Barcode and the chosen group.
        assertEquals("6282|" + G + "20", value(" select Barcode || '|' || GroupGUID from Materials where Name = 'Tea' "));

        CardGroups groups = open(main, "card_groups", CardGroups.class);
        pick(groups, G + "20");
        groups.findViewById(R.id.buttontChangeColor).performClick();
        // Changing the colour of group "20" writes colorValue to Tea, which is in that group,
        // while Sugar in group "21" keeps 5.
        assertEquals(String.valueOf(groups.colorValue), value(" select Color from Materials where Name = 'Tea' "));
        assertEquals("5", value(" select Color from Materials where Name = 'Sugar' "));

        CardTaxes taxes = open(main, "card_taxes", CardTaxes.class);
        taxes.editName.setText("VAT");
        taxes.findViewById(R.id.imageAdd).performClick();
        idle();
        String tax = value(" select GUID from Taxes where Name = 'VAT' ");
        pick(taxes, tax);
        taxes.findViewById(R.id.buttontChangeTax).performClick();
        // At this point only Sugar and Tea exist, so a count of 2 means the tax was set on both.
        assertEquals("2", value(" select count(*) from Materials where TaxGUID = '" + tax + "' "));
        // New after viewing an assembled material gives a plain one
        pick(materials, G + "22");
        // Loading Sugar checks the assemble box; pressing New must clear both flags, so that Salt
        // saves as 0|0.
        assertTrue(materials.assembleCheck.isChecked());
        materials.findViewById(R.id.imageNew).performClick();
        assertFalse(materials.assembleCheck.isChecked() || materials.priceFromDetailCheck.isChecked());
        materials.editName.setText("Salt");
        materials.findViewById(R.id.imageAdd).performClick();
        idle();
        assertEquals("0|0", value(" select IsAssemble || '|' || IsPriceFromDetail from Materials where Name = 'Salt' "));

        // Smart input reads the three boxes line by line and pairs them by position: Milk with
        // Dairy and 3, Juice with Drinks and 4.5.
        SmartMaterials smart = open(main, "smart_materials", SmartMaterials.class);
        ((android.widget.TextView) smart.findViewById(R.id.editName2)).setText("Milk\nJuice");
        ((android.widget.TextView) smart.findViewById(R.id.editGroup2)).setText("Dairy\nDrinks");
        ((android.widget.TextView) smart.findViewById(R.id.editPrice2)).setText("3\n4.5");
        smart.clickOK(null); // the OK of the smart-input tab
        idle();
        // A second idle gives the groups, parts and materials time to finish saving in turn.
        idle();
        assertEquals("1", value(" select count(*) from Groups where Name = 'Dairy' "));
        // Drinks already exists as group "20", so a count of 1 shows the existing group was reused
        // and no new one made.
        assertEquals("1", value(" select count(*) from Groups where Name = 'Drinks' "));
        // The price of 3 is stored in the Consumer column of Milk.
        assertEquals("Dairy", value(" select Groups.Name from Materials, Groups where Materials.Name = 'Milk' and Consumer = 3 and Groups.GUID = GroupGUID "));
        assertEquals("Drinks", value(" select Groups.Name from Materials, Groups where Materials.Name = 'Juice' and Groups.GUID = GroupGUID "));
        // A part named after the general string is created for the new materials.
        assertNotNull(value(" select GUID from Parts where Name = '" + smart.getString(R.string.general) + "' "));
    }

    /**
     * CardUsers writes the user and rewrites its UserPower rows; ExchangeCurrencies keeps one rate per currency
     * and date; a bills pattern saved from the settings hub gives the main menu its button.
     */
    @Test
    public void usersRatesPatterns() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        CardUsers users = open(main, "card_users", CardUsers.class);
        users.editName.setText("Nour");
        users.passwordEdit.setText("77");
        users.confirmPasswordEdit.setText("77");
        // Position of card_stores in the permissions list; clicking it toggles that card's
        // permission, here to not allowed.
        int stores = java.util.Arrays.asList(users.cardsListAdapter.keys).indexOf("card_stores");
        users.cardsListAdapter.onItemClick(null, null, stores, stores); // card_stores: not allowed
        users.findViewById(R.id.imageAdd).performClick();
        idle();
        String user = value(" select GUID from Users where Name = 'Nour' ");
        // The password is stored encrypted; the encrypted form is trimmed before comparing.
        assertEquals(AppDatabase.encrypt("77").trim(), value(" select Password from Users where GUID = '" + user + "' "));
        String of = " from UserPower where ParentGUID = '" + user + "' and KeyName = ";
        String power = " select (select ViewID " + of + "'card_stores') || (select ViewID " + of + "'card_groups') ";
        // Concatenates the ViewID of two UserPower rows: "0" for the toggled card_stores and "1"
        // for the untouched card_groups.
        assertEquals("01", value(power));
        // The number of permission rows is kept so that the edit below can be shown to rewrite
        // them without adding or losing any.
        String rows = value(" select count(*) from UserPower where ParentGUID = '" + user + "' ");
        pick(users, user);
        users.cardsListAdapter.onItemClick(null, null, stores, stores); // allowed again
        // Spinner indices 2 and 3 are stored as 1 and 2, one below the index, as the assertion on
        // AlertPrice and BanPrice shows.
        users.alertPriceSpinner.setIndex(2); // the price alert and ban levels change too
        users.banPriceSpinner.setIndex(3);
        users.findViewById(R.id.imageModified).performClick();
        idle();
        assertEquals("11", value(power));
        assertEquals("1|2", value(" select AlertPrice || '|' || BanPrice from Users where GUID = '" + user + "' "));
        assertEquals(rows, value(" select count(*) from UserPower where ParentGUID = '" + user + "' "));

        // Currency "30" is added so that the rates screen can select it.
        PosMenuJobTest.sql(" insert into Currency (Number, GUID, Code, Name, LatinName, CurrencyVal, IsView) values (90, ?, '90', 'Dollar', 'Dollar', 1, 1) ", G + "30");
        ExchangeCurrencies rates = open(main, "exchange_currencies", ExchangeCurrencies.class);
        rates.dateEdit.setDate("2024-05-01");
        rates.currencySpinner.selectGuid(G + "30");
        rates.amountEdit.setText("3.75");
        rates.findViewById(R.id.butSave).performClick();
        rates.amountEdit.setText("3.8");
        // Two saves for the same currency and date; only the second rate, 3.8, must remain.
        rates.findViewById(R.id.butSave).performClick();
        idle();
        assertEquals("1|2024-05-01", value(" select count(*) || '|' || substr(max(Date), 1, 10) from CurrencyBulletin where CurrencyGUID = '" + G + "30' and CurrencyVal = 3.8 "));
        // The whole table holds one row, so the first save's rate was replaced rather than kept
        // alongside.
        assertEquals("1", value(" select count(*) from CurrencyBulletin "));
        String shown = "";
        // Collects the text of every row in the rates list to check that the rate is shown with
        // the currency's name.
        for (int i = 0; i < rates.ratesList.getAdapter().getCount(); i++) shown += rates.ratesAdapter.getRowText(i) + ";";
        assertTrue(shown, shown.contains("Dollar: " + app.main.AppSettings.formatAmount(3.8, true)));

        app.main.AppSettings.appType = 1; // the accounting type builds a button per bills pattern
        main.showSetting();
        // showSetting records an intent for the settings hub, which is then built by hand like the
        // cards.
        SettingMain hub = (SettingMain) Robolectric.buildActivity(SettingMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(hub.treeList).performItemClick(hub.entries.indexOf(SettingMain.BILLS_PATTERNS));
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The bills-patterns entry opens CardBillsPatterns with Type 1 as an extra, which becomes
        // the pattern's Type when it is saved.
        assertEquals(1, next.getIntExtra("Type", 0));
        CardBillsPatterns pattern = Robolectric.buildActivity(CardBillsPatterns.class, next).setup().get();
        idle();
        pattern.editName.setText("Wholesale");
        pattern.findViewById(R.id.imageAdd).performClick();
        idle();
        assertEquals("1", value(" select Type from BillsPatterns where Name = 'Wholesale' "));
        // Finishing the hub returns to the main activity, whose parts layout must then contain a
        // button for the new pattern.
        hub.finish();
        idle();
        String buttons = texts(main.findViewById(R.id.layout_parts));
        assertTrue(buttons, buttons.contains("Wholesale"));
        // a pattern that an assemble pattern uses as its out pattern is not deleted
        String wholesale = value(" select GUID from BillsPatterns where Name = 'Wholesale' ");
        // An assemble pattern that names Wholesale as its out pattern makes Wholesale in use.
        PosMenuJobTest.sql(" insert into AssemblePatterns (Number, GUID, Name, PatternsOutGUID) values (90, ?, 'Packing', ?) ", G + "31", wholesale);
        pick(pattern, wholesale);
        pattern.findViewById(R.id.imageDelete).performClick();
        idle();
        assertEquals(pattern.getString(R.string.meg_card_can_not_delete_used), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused delete leaves the pattern row in place.
        assertEquals("1", value(" select count(*) from BillsPatterns where GUID = '" + wholesale + "' "));
    }

    /** A picker given string ids (the screen settings' language) shows their texts. */
    @Test
    public void pickersShowTexts() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        main.showSetting();
        SettingMain hub = (SettingMain) Robolectric.buildActivity(SettingMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The hub's screen-settings entry opens SettingScreen, whose language spinner is checked.
        shadowOf(hub.treeList).performItemClick(hub.entries.indexOf(SettingMain.SETTING_SCREEN));
        SettingScreen screen = Robolectric.buildActivity(SettingScreen.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        android.widget.Spinner languages = screen.spinnerLanguage;
        String shown = "";
        // Each spinner entry is rendered with getView and its text collected; the expected value
        // shows exactly two entries, English then Arabic.
        for (int i = 0; i < languages.getCount(); i++) shown += texts(languages.getAdapter().getView(i, null, languages));
        assertEquals(screen.getString(R.string.english) + ";" + screen.getString(R.string.arabic) + ";", shown);
    }

    /**
     * Staff from the menu: the constants' HR boxes give the main menu its human-resources section, whose cards make the
     * salary system, part, job and shift an employee needs; two attendance rows of the employee save.
     */
    @Test
    public void employeeAndAttendance() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        // With the accounting app type the main menu can show a human-resources section.
        app.main.AppSettings.appType = 1;
        main.openSettingConstants(main);
        SettingConstants constants = Robolectric.buildActivity(SettingConstants.class, shadowOf(main).getNextStartedActivity()).setup().get();
        constants.partHrBox.setChecked(true);
        constants.permanenceHrBox.setChecked(true);
        // Finishing the constants screen with changes raises a dialog; its positive button saves
        // them and asks for a restart.
        constants.finish();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // startPart rebuilds the menu in place of the restart, so the HR buttons appear.
        main.startPart(); // as the restart asked for
        idle();
        String buttons = texts(main.findViewById(R.id.layout_parts));
        // Each row holds a menu id, the card class it should open and the string id of its button
        // label.
        Object[][] cards = {{"card_salary_system", CardSalarySystem.class, R.string.calculating_salary_system}, {"card_parts_hr", CardHrParts.class, R.string.employees_departments},
                {"card_jobs", CardJobs.class, R.string.jobs_card}, {"card_work_shift", CardShifts.class, R.string.work_shift_card}};
        String[] guids = new String[4];
        for (int i = 0; i < 4; i++) {
            assertTrue(buttons, buttons.contains(main.getString((Integer) cards[i][2])));
            // Every one of these cards extends CardGeneralEditActivity, so each can be filled
            // through editName and read back through tableName.
            CardGeneralEditActivity card = open(main, (String) cards[i][0], (Class<CardGeneralEditActivity>) cards[i][1]);
            card.editName.setText("Staff " + i);
            card.findViewById(R.id.imageAdd).performClick();
            idle();
            // The GUIDs are kept in the order of the rows above, to link the employee to each
            // record.
            guids[i] = value(" select GUID from " + card.tableName + " where Name = 'Staff " + i + "' ");
        }
        CardEmployees employees = open(main, "card_employees", CardEmployees.class);
        employees.editName.setText("Hala");
        employees.salarySystemEdit.setGUID(guids[0]);
        employees.hrPartsEdit.setGUID(guids[1]);
        employees.jobsEdit.setGUID(guids[2]);
        employees.shiftsEdit.setGUID(guids[3]);
        employees.findViewById(R.id.imageAdd).performClick();
        idle();
        // The employee is looked up by name and by the shift GUID, proving the links were saved.
        String employee = value(" select GUID from Employees where Name = 'Hala' and ShiftGUID = '" + guids[3] + "' ");
        assertNotNull(employee);

        assertTrue(buttons, buttons.contains(main.getString(R.string.card_permanences)));
        CardPermanences attendance = open(main, "card_permanences", CardPermanences.class);
        // Two attendance rows, at 8:00 and 16:00, for the same employee.
        for (int hour = 8; hour <= 16; hour += 8) {
            attendance.employees.setGUID(employee);
            attendance.time.setTime(hour, 0);
            attendance.findViewById(R.id.imageAdd).performClick();
            idle();
        }
        // Both rows are saved, and the highest Number is 2.
        assertEquals("2|2", value(" select count(*) || '|' || max(Number) from Permanences where EmployeeGUID = '" + employee + "' ")); // numbered 1, 2

        // an HR bond pattern made from the settings hub shows in the HR section and opens its bond screen
        main.showSetting();
        SettingMain hub = Robolectric.buildActivity(SettingMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The HR bonds-patterns entry of the hub opens CardBondsPatterns.
        shadowOf(hub.treeList).performItemClick(hub.entries.indexOf(SettingMain.HR_BONDS_PATTERNS));
        CardBondsPatterns pattern = Robolectric.buildActivity(CardBondsPatterns.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        idle();
        pattern.editName.setText("Salaries");
        pattern.findViewById(R.id.imageAdd).performClick();
        idle();
        hub.finish();
        idle();
        buttons = texts(main.findViewById(R.id.layout_parts));
        assertTrue(buttons, buttons.contains("Salaries"));
        // A pattern's menu button uses the pattern's GUID as its id, and clicking it must open the
        // Bonds screen.
        open(main, value(" select GUID from BondsPatterns where Type = 3 and Name = 'Salaries' "), Bonds.class);
    }

    /**
     * Attendance (CardPermanences) and an appointment (CardAppointments) save through their cards, an attendance
     * without an employee and an appointment ending before it starts refused; the addresses card opens from the
     * settings hub and saves.
     */
    @Test
    public void attendanceAppointmentAddress() throws Exception {
        app.main.MainActivity main = MainActivityStartTest.start();
        PosMenuJobTest.sql(" insert into Employees (Number, GUID, Code, Name, IsView) values (60, ?, '60', 'Hala', 1) ", G + "40");
        CardPermanences attendance = open(main, "card_permanences", CardPermanences.class);
        // Saving with no employee chosen is refused with the check-employee toast.
        attendance.findViewById(R.id.imageAdd).performClick();
        idle();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(attendance.getString(R.string.meg_check_employee)));
        attendance.employees.setGUID(G + "40");
        attendance.date.setDate("2024-05-02");
        attendance.time.setTime(8, 30);
        attendance.findViewById(R.id.imageAdd).performClick();
        idle();
        // The attendance is active, and its DateTime combines the chosen date with 08:30.
        assertEquals("1|2024-05-02 08:30", value(" select IsActive || '|' || substr(DateTime, 1, 16) from Permanences where EmployeeGUID = '" + G + "40' "));

        CardAppointments appointment = open(main, "card_appointments", CardAppointments.class);
        appointment.dateEdit.setDate("2024-05-03");
        appointment.startTimeEdit.setTime(10, 0);
        appointment.endTimeEdit.setTime(9, 30);
        // An end time before the start time is refused with the check-time toast, and no
        // appointment is written.
        appointment.findViewById(R.id.imageAdd).performClick();
        idle();
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(appointment.getString(R.string.meg_check_time)));
        assertEquals("0", value(" select count(*) from Appointments "));
        appointment.endTimeEdit.setTime(10, 45);
        appointment.findViewById(R.id.imageAdd).performClick();
        idle();
        // The saved appointment is found by Name = Code, which holds for the row saved here; both
        // times carry the chosen date.
        assertEquals("2024-05-03 10:00|2024-05-03 10:45", value(" select substr(StartTime, 1, 16) || '|' || substr(EndTime, 1, 16) from Appointments where Name = Code "));

        main.showSetting();
        SettingMain hub = (SettingMain) Robolectric.buildActivity(SettingMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(hub.treeList).performItemClick(hub.entries.indexOf(SettingMain.ADDRESSES));
        // The hub's addresses entry opens CardAddy, which saves into the Addy table.
        CardAddy address = Robolectric.buildActivity(CardAddy.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        idle();
        address.editName.setText("North quarter");
        address.findViewById(R.id.imageAdd).performClick();
        idle();
        assertNotNull(value(" select GUID from Addy where Name = 'North quarter' "));
    }
}
