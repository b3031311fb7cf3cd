/*
 * Runs a touch sales screen. onCreate loads the pattern, which runs startSetting to bind the views
 * and fill the group grid, and an optional TableGUID extra then picks a table. Touching a group
 * fills the material grid, and touching a material passes its GUID to onMaterialSelected;
 * groupGuids and materialGuids stay parallel to the grid positions. Picking a table reopens that
 * table's newest open bill of this pattern or starts a new one. Saving writes the screen's
 * customer, table and saveMode, then may print the receipt and the order slips, while the print
 * menu's rows run printShown on a background thread.
 */
package acc.app.accapp;

import app.ReportThread;
import app.main.AppContext;
import app.main.AppSettings;
import app.main.ClearPosTouchRunnable;
import app.main.FocusInputTask;
import app.main.GuidImportThread;
import app.main.PosOrderPrinter;
import app.main.PosTouchRunner;
import app.main.SendTask;
import app.main.TableMergeDialog;

import acc.app.acclib.CustomersEdit;
import acc.app.acclib.TablesEdit;
import account.db.arbdatabase.AccountSettings;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.BillTotals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.GuidEdit;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;

/**
 * Touch sales screen of a POS pattern of any type but 1 (type 1 is PosSales), and the base of the
 * catalogue (PosMenu) and waiter (PosWaiter) screens. Items are added by touching a material of the
 * chosen group; the bill may belong to a customer and to a table, whose open bill is reopened when
 * the table is picked.
 */
public class PosTouchBase extends PosBillScreen {

    public CustomersEdit customersEdit;
    public TablesEdit tablesEdit;
    public GridView groupsGrid;
    public GridView materialsGrid;
    /**
     * Parallel to the group grid: grid position i holds the group groupGuids[i], and loadGroups
     * replaces the array and the adapter together.
     */
    public String[] groupGuids = new String[0];
    /**
     * Parallel to the material grid in the same way, and replaced together with its adapter by
     * loadMaterials.
     */
    public String[] materialGuids = new String[0];
    /**
     * The material being added: a second touch on it is ignored until ClearPosTouchRunnable runs.
     */
    public String pendingGuid = "";
    public boolean focusRequested = false;
    /**
     * Set by MenuIconRunnable once the menu icon shows the cancel image.
     */
    public boolean iconReady = false;
    /**
     * The StateBill the next save writes: 0 open, 1 held.
     */
    public int saveMode = 0;
    /**
     * Set by the print button: the save it starts prints the order.
     */
    public boolean printAfterSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate and before loadPattern, because startSetting
        // looks up its views in this layout.
        setContentView(R.layout.pos_sales);
        try {
            // Reads the pattern of the PatternsGUID extra and runs startSetting.
            loadPattern();
            setLayoutColorAndLang();
            openFromIntent();
            Bundle extras = getIntent().getExtras();
            // A missing extra, an empty value or the zero GUID leaves the table unpicked; any
            // other GUID is set on the table field.
            String tableGuid = extras == null ? null : extras.getString("TableGUID");
            if (tableGuid != null && !tableGuid.equals("") && !tableGuid.equals("00000000-0000-0000-0000-000000000000")) {
                tablesEdit.setGUID(tableGuid);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1160", e);
        }
    }

    @Override
    public void startSetting() {
        AccountSettings sett = patternSettings;
        try {
            // These settings aim the inherited bill screen at the Pos table and its Number and
            // Date columns; they are set before initPattern and super.startSetting run.
            tableName = "Pos";
            listMode = R.layout.box_details_sales;
            numberField = "Number";
            dateField = "Date";
            sortField = "Date";
            initPattern(patternGuid, true, false);
            bindViews();
            setupBarcodeInput();

            customersEdit = (CustomersEdit) findViewById(R.id.editCustomers);
            customersEdit.labelView = findViewById(R.id.textCustomers);
            customersEdit.setup(this);
            // A new bill starts with the pattern's default customer, and resetForNewBill sets it
            // back the same way.
            customersEdit.setGUID(sett.defCustGuid);
            userEditor = (acc.app.acclib.UsersEdit) findViewById(R.id.editEditor);
            userEditor.bindActivity(this);

            tablesEdit = (TablesEdit) findViewById(R.id.editTables);
            tablesEdit.setScreen(this);
            tablesEdit.setOnSetGuid(new TableChangeListener());
            // The table row is hidden unless isTablesShown allows it; PosMenu narrows that check
            // further for self-service.
            if (!isTablesShown()) {
                findViewById(R.id.layoutTables).setVisibility(View.GONE);
            }

            ArbDbButton butSave = (ArbDbButton) findViewById(R.id.butSave);
            butSave.setIcon(R.drawable.but_save);
            butSave.setOnClickListener(new SaveClick());
            ArbDbButton butPrint = (ArbDbButton) findViewById(R.id.butPrint);
            butPrint.setIcon(R.drawable.but_print);
            butPrint.setOnClickListener(new PrintClick());
            // A long press on print opens the popup of print choices, while a plain press runs
            // PrintClick.
            butPrint.setOnLongClickListener(new PopupLongClick());
            if (!sett.showPrint) {
                findViewById(R.id.layoutPrint).setVisibility(View.GONE);
            }

            ImageView imageMenu = (ImageView) findViewById(R.id.imageMenu);
            imageMenu.setImageResource(R.drawable.arb_db_menu);
            imageMenu.setOnClickListener(new MenuClick());

            groupsGrid = (GridView) findViewById(R.id.gridGroups);
            // Math.max keeps at least one column when the setting is zero or negative; the
            // material grid below does the same.
            groupsGrid.setNumColumns(Math.max(1, getGroupColumns()));
            groupsGrid.setOnItemClickListener(new GroupClick());
            materialsGrid = (GridView) findViewById(R.id.gridMaterials);
            materialsGrid.setNumColumns(Math.max(1, getMaterialColumns()));
            materialsGrid.setOnItemClickListener(new MaterialClick());
            findViewById(R.id.layoutTouch).setVisibility(View.VISIBLE);

            // super.startSetting runs only after every view above is bound, and the groups and
            // bill items are loaded after it.
            super.startSetting();
            applyFieldVisibility();
            loadGroups();
            loadBillItems(true);
            refreshView();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1161", e);
        }
    }

    /**
     * Column counts come from the general settings; PosMenu returns its own menu counts instead.
     */
    public int getGroupColumns() {
        return SettingsActivity.groupCount;
    }

    public int getMaterialColumns() {
        return SettingsActivity.materialCount;
    }

    /**
     * The Groups and Materials column that shows a record on this screen.
     */
    public String getViewColumn() {
        // loadGroups and loadMaterials both require this column to be 1 as well as IsView.
        return "IsViewPos";
    }

    public boolean isTablesShown() {
        return patternSettings.table || patternSettings.showTable;
    }

    /**
     * The groups shown on this screen, limited to the groups of groupsPosDef (or all but those with
     * isNotShowGroups). The group of the pattern, else the first one, is opened.
     */
    public final void loadGroups() throws Exception {
        // groupsFilter appends its arguments to args in the same order its placeholders are added
        // to the SQL text.
        ArrayList<String> args = new ArrayList<String>();
        String sql = " select GUID, " + AppDatabase.getNameField() + " as Name from Groups where (IsView = 1) and ("
                + getViewColumn() + " = 1) ";
        sql += groupsFilter("GUID", args);
        sql += " order by Ord ";
        ArrayList<String> guids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArbDbCursor c = AppDatabase.getReadDb().rawQuery(sql, args.toArray(new String[0]));
        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                guids.add(c.getGuid("GUID"));
                names.add(c.getStr("Name"));
            }
        } finally {
            c.close();
        }
        groupGuids = guids.toArray(new String[0]);
        groupsGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The pattern's default group opens first when it was loaded, otherwise the first group.
        // For example, if defGroupGuid is missing and three groups are loaded, index 0 opens. With
        // no groups the index stays -1 and the material grid keeps its previous adapter.
        int index = guids.indexOf(patternSettings.defGroupGuid);
        if (index < 0 && groupGuids.length > 0) {
            index = 0;
        }
        if (index >= 0) {
            loadMaterials(groupGuids[index]);
        }
    }

    public final String groupsFilter(String column, ArrayList<String> args) {
        String groups = SettingsActivity.groupsPosDef;
        // An empty setting or the zero GUID adds no group limit.
        if (groups.equals("") || groups.equals("00000000-0000-0000-0000-000000000000")) {
            return "";
        }
        String list = "";
        // Each comma-separated GUID becomes one bound placeholder, with quotes and spaces
        // stripped. For example, "'a', 'b'" yields " and (GUID in (?, ?)) " with arguments a and
        // b. isNotShowGroups turns the list into an exclusion.
        for (String guid : groups.split(",")) {
            list += list.equals("") ? "?" : ", ?";
            args.add(guid.replace("'", "").trim());
        }
        return " and (" + column + (SettingsActivity.isNotShowGroups ? " not in (" : " in (") + list + ")) ";
    }

    /**
     * The materials of one group with their price in the pattern's price column.
     */
    public final void loadMaterials(String groupGuid) throws Exception {
        // The price column comes from getPriceField and is joined into the SQL text. Each grid
        // cell shows the name, a line break and the formatted price.
        String sql = " select GUID, " + AppDatabase.getNameField() + " as Name, " + getPriceField() + " as Price "
                + " from Materials where (IsView = 1) and (" + getViewColumn() + " = 1) and (GroupGUID = ?) order by Ord ";
        ArrayList<String> guids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArbDbCursor c = AppDatabase.getReadDb().rawQuery(sql, groupGuid);
        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                guids.add(c.getGuid("GUID"));
                names.add(c.getStr("Name") + "\n" + AppSettings.formatAmount(c.getDouble("Price"), false));
            }
        } finally {
            c.close();
        }
        materialGuids = guids.toArray(new String[0]);
        materialsGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * A touched material goes into the bill; touches on it are ignored until it is added.
     */
    public void onMaterialTouched(String materialGuid) {
        // A repeat touch on the pending material returns at once, while a different material is
        // taken straight away and becomes the pending one.
        if (materialGuid.equals(pendingGuid)) {
            return;
        }
        pendingGuid = materialGuid;
        try {
            onMaterialSelected(materialGuid, false);
        } finally {
            // The delayed clear sits in finally, so ClearPosTouchRunnable is scheduled 300 ms
            // later even when adding the item throws.
            materialsGrid.postDelayed(new ClearPosTouchRunnable(this), 300);
        }
    }

    /**
     * A customer picked in a search list.
     */
    public void onRowSelected(String guid) {
        customersEdit.setGUID(guid);
    }

    @Override
    public String getCustomerGuid() {
        return customersEdit.getGUID();
    }

    @Override
    public int getPayType() {
        return patternSettings.defPayType;
    }

    /**
     * Opens the open bill of the picked table, or starts a new one for it; a new bill of a table
     * marked IsMaterialOpen gets the two opening materials of the settings.
     */
    public final void openTableBill(String tableGuid) {
        try {
            // Takes the newest open bill (StateBill 0) of this table under this pattern that is
            // neither exported nor in the recycle bin.
            String sql = " select GUID from Pos where (TableGUID = ?) and (PosPatternsGUID = ?) and (StateBill = 0) "
                    + " and (IsExport = 0) and (IsRecycleBin = 0) order by DateTime DESC ";
            String billGuidT = "00000000-0000-0000-0000-000000000000";
            ArbDbCursor c = AppDatabase.getReadDb().rawQuery(sql, tableGuid, patternGuid);
            try {
                // Only the first row is read, and billGuidT stays the zero GUID when no such bill
                // exists.
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    billGuidT = c.getGuid("GUID");
                }
            } finally {
                c.close();
            }
            if (!billGuidT.equals("00000000-0000-0000-0000-000000000000")) {
                // The table's bill is not reloaded when it is already the bill on screen.
                if (!billGuidT.equals(currentGuid)) {
                    loadBill(billGuidT);
                }
                return;
            }
            // A bill already on screen is cleared before the table's new bill starts, so its items
            // are not carried over to the table.
            if (!currentGuid.equals("00000000-0000-0000-0000-000000000000")) {
                newBill();
            }
            boolean materialOpen = false;
            c = AppDatabase.getReadDb().rawQuery(" select IsMaterialOpen from Tables where GUID = ? ", tableGuid);
            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    materialOpen = c.getBool("IsMaterialOpen");
                }
            } finally {
                c.close();
            }
            // Each opening material that is not the zero GUID is added once, with quantity 1 and
            // duplicates allowed; PosTouchRunner then runs on the UI thread.
            if (materialOpen) {
                if (!SettingsActivity.openTableMaterials1.equals("00000000-0000-0000-0000-000000000000")) {
                    addItemByCode(null, SettingsActivity.openTableMaterials1, 1.0, true);
                }
                if (!SettingsActivity.openTableMaterials2.equals("00000000-0000-0000-0000-000000000000")) {
                    addItemByCode(null, SettingsActivity.openTableMaterials2, 1.0, true);
                }
                runOnUiThread(new PosTouchRunner(this));
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1162", e);
        }
    }

    /**
     * Shows a stored bill: its customer, its table and its items.
     */
    @Override
    public void loadBillFromGuid(String guid) throws Exception {
        // super loads the bill first; the stored customer and table are then posted to the UI
        // thread through setGUIDNotEvent, and the item list is reloaded last.
        super.loadBillFromGuid(guid);
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select CustomerGUID, TableGUID from Pos where GUID = ? ", guid);
        try {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                final String customerGuid = c.getGuid("CustomerGUID");
                final String tableGuid = c.getGuid("TableGUID");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        customersEdit.setGUIDNotEvent(customerGuid);
                        tablesEdit.setGUIDNotEvent(tableGuid);
                    }
                });
            }
        } finally {
            c.close();
        }
        loadBillItems(true);
    }

    /**
     * A new bill: no stored record and no items.
     */
    @Override
    public void newBill() {
        super.newBill();
        try {
            // Both GUIDs go back to the zero GUID, which openTableBill reads as no bill on screen,
            // and isModified is cleared so the empty bill counts as unchanged.
            recordGuid = "00000000-0000-0000-0000-000000000000";
            currentGuid = "00000000-0000-0000-0000-000000000000";
            isModified = false;
            loadBillItems(true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1165", e);
        }
    }

    @Override
    public boolean validateCustom() {
        // A pattern that uses tables needs one.
        if (patternSettings.tableUsed && tablesEdit.isEmpty()) {
            showMes(R.string.meg_check_table);
            return false;
        }
        return true;
    }

    @Override
    public boolean saveBillShowing(boolean currency, boolean preview) throws Exception {
        // The inherited save runs first and writeTouchBill second; true is returned whenever
        // neither throws.
        super.saveBillShowing(currency, preview);
        writeTouchBill(currency, preview, true);
        return true;
    }

    @Override
    public boolean saveBillQuietly(boolean currency, boolean preview) throws Exception {
        // The quiet save passes showMsg false, so writeTouchBill calls updateBill instead of
        // insertBill.
        super.saveBillQuietly(currency, preview);
        writeTouchBill(currency, preview, false);
        return true;
    }

    /**
     * Writes the bill with the customer, the host and the table of the screen, the pattern's type of bill
     * and saveMode as its state.
     */
    public final void writeTouchBill(boolean printing, boolean previewBefore, boolean showMsg) throws Exception {
        // The date and the time are each read once, and the same time value fills both time
        // arguments.
        String date = AppDatabase.getDateNow();
        String time = AppDatabase.getDateTimeNow();
        String customerGuid = customersEdit.getGUID();
        String tableGuid = tablesEdit.getGUID();
        BillTotals bt = buildBillTotals();
        // showMsg picks insertBill, which also takes the print and preview flags, or updateBill,
        // which does not; both store saveMode as the bill state and pass empty strings for two
        // text fields.
        if (showMsg) {
            insertBill(printing, previewBefore, date, time, time, customerGuid, getHostGuid(),
                    tableGuid, patternSettings.defTypeBill, getPayType(), "", saveMode, "", bt);
        } else {
            updateBill(date, time, time, customerGuid, getHostGuid(),
                    tableGuid, patternSettings.defTypeBill, getPayType(), "", saveMode, "", bt);
        }
        // printAfterSave is set only by the print button, and it is cleared at the end so later
        // saves do not print.
        if (printAfterSave) {
            printOrder(savedGuid);
        }
        // With printOrdersAuto, every save also sends the order slips of savedGuid.
        if (patternSettings.printOrdersAuto) {
            printOrderSlips(savedGuid);
        }
        printAfterSave = false;
    }

    /**
     * Hands the saved order to the print task: its receipt on its pattern's, the user's or the default printer.
     */
    public final void printOrder(String guid) {
        new SendTask(AppContext.session, this, guid, isLatinPrint, getPreviewLabels().title, false, false, getPreviewLabels()).start();
    }

    /**
     * The order slips of the saved order's lines not printed yet, countPrintOrder times: one on the orders
     * printer, or with departments on one on each part's printer (the orders printer for parts without one).
     */
    public final void printOrderSlips(String guid) throws Exception {
        // Returns one row per distinct printer among the parts of the order's lines whose Printer
        // is 0. A material without a part, or a part without a printer, gives the zero GUID.
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select distinct coalesce(Parts.PrinterGUID, '00000000-0000-0000-0000-000000000000') as P "
                + " from PosItems inner join Materials on Materials.GUID = PosItems.MaterialGUID left join Parts on Parts.GUID = Materials.PartGUID "
                + " where PosItems.ParentGUID = ? and PosItems.Printer = 0 ", guid);
        try {
            // The loop starts at the cursor's current position, moving on with moveToNext until
            // the cursor is past its last row.
            for (; !c.isAfterLast(); c.moveToNext()) {
                // Without departments, one job goes out with the zero GUID and the loop stops
                // after it. With departments, each printer row gets its own job, and each job
                // prints countPrintOrder copies.
                boolean parts = SettingsActivity.isPrintOrdersDepartments;
                new GuidImportThread(AppContext.session, this, guid, parts ? c.getStr("P") : "00000000-0000-0000-0000-000000000000",
                        false, getPreviewLabels(), SettingsActivity.countPrintOrder).start();
                if (!parts) {
                    break;
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * The print menu's rows: the shown order's receipt or order slip (all its lines), in the print language or
     * the other, on page paper with a4, printed or previewed.
     */
    public final void printShown(final boolean order, final boolean latin, final boolean preview, final boolean a4) {
        // currentGuid is copied before the thread starts, so a bill change made while printing
        // does not change which bill is printed.
        final String guid = currentGuid;
        new Thread() {
            @Override
            public void run() {
                try {
                    // A receipt goes to printDocument with the pattern's type and print options.
                    // An order slip resolves its printer through AccountSession.printerOf from the
                    // default orders printer, the bill, the user and the language.
                    if (!order) {
                        printDocument(guid, patternSettings.patternType, false, latin, AppDatabase.userGuid, preview, a4,
                                patternSettings.printOptions, null);
                        return;
                    }
                    ReportThread.PrinterRow printer = ReportThread.readPrinter(AccountSession.printerOf(DbOptions.printerOrdersDef, guid,
                            AppDatabase.userGuid, latin));
                    // For a4, -1 replaces the printer's paper size; the printer's footer is passed
                    // either way.
                    PosOrderPrinter task = new PosOrderPrinter(a4 ? -1 : printer.size, printer.footer, guid, null);
                    task.isLatin = latin;
                    ReportThread.print(PosTouchBase.this, task, printer, preview, getPreviewLabels().title);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1130", e);
                }
            }
        }.start();
    }

    @Override
    public void previewBill(View v) {
        printShown(false, SettingsActivity.isPrintLatinDefault, true, false);
    }

    @Override
    public void previewA4(View v) {
        printShown(false, SettingsActivity.isPrintLatinDefault, true, true);
    }

    /**
     * The receipt rows differ only in their flags. The Latin rows pass the negation of
     * isPrintLatinDefault to print in the other language, and the A4 rows set a4.
     */
    @Override
    public void previewLatin(View v) {
        printShown(false, !SettingsActivity.isPrintLatinDefault, true, false);
    }

    @Override
    public void previewA4Latin(View v) {
        printShown(false, !SettingsActivity.isPrintLatinDefault, true, true);
    }

    @Override
    public void previewWithout(View v) {
        printShown(false, SettingsActivity.isPrintLatinDefault, true, false);
    }

    @Override
    public void printingBill(View v) {
        // Printing the receipt goes through the print button's path, so an unsaved bill is saved
        // first and printed afterwards.
        new PrintClick().onClick(v);
    }

    @Override
    public void printingLatin(View v) {
        printShown(false, !SettingsActivity.isPrintLatinDefault, false, false);
    }

    @Override
    public void printingWithout(View v) {
        printShown(false, SettingsActivity.isPrintLatinDefault, false, false);
    }

    @Override
    public void previewOrder(View v) {
        printShown(true, SettingsActivity.isPrintLatinOrderDef, true, false);
    }

    @Override
    public void previewOrderA4(View v) {
        printShown(true, SettingsActivity.isPrintLatinOrderDef, true, true);
    }

    /**
     * The order rows mirror the receipt rows but take their language from isPrintLatinOrderDef,
     * which the Latin rows negate.
     */
    @Override
    public void previewOrderLatin(View v) {
        printShown(true, !SettingsActivity.isPrintLatinOrderDef, true, false);
    }

    @Override
    public void previewOrderA4Latin(View v) {
        printShown(true, !SettingsActivity.isPrintLatinOrderDef, true, true);
    }

    @Override
    public void printingOrderLatin(View v) {
        printShown(true, !SettingsActivity.isPrintLatinOrderDef, false, false);
    }

    /**
     * The host (device or waiter) a bill of this screen belongs to: none, so that any device may take it.
     */
    public String getHostGuid() {
        return "00000000-0000-0000-0000-000000000000";
    }

    @Override
    public void resetForNewBill() {
        super.resetForNewBill();
        try {
            // Each new bill gets the pattern's default customer again.
            customersEdit.setGUID(patternSettings.defCustGuid);
            // With tables the next bill starts by picking its table.
            if (isTablesShown()) {
                // The table is cleared with setGUIDNotEvent, and FocusInputTask then runs on the
                // UI thread.
                tablesEdit.setGUIDNotEvent("00000000-0000-0000-0000-000000000000");
                runOnUiThread(new FocusInputTask(this));
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1163", e);
        }
    }

    @Override
    public void clickSave(View v) {
        // A plain save always stores an open bill, undoing the held saveMode that the menu's hold
        // row sets.
        saveMode = 0;
        super.clickSave(v);
    }

    public final class SaveClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clickSave(v);
        }
    }

    /**
     * Prints the order shown; one not saved as it stands is saved first, and printed then.
     */
    public final class PrintClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A bill isBillSaved accepts prints at once. Otherwise, only when canSave allows the
            // save, the flag makes writeTouchBill print once the save is done.
            if (isBillSaved()) {
                printOrder(currentGuid);
            } else if (canSave()) {
                printAfterSave = true;
                clickSave(v);
            }
        }
    }

    public final class GroupClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // position indexes groupGuids, which loadGroups filled in grid order.
                loadMaterials(groupGuids[position]);
            } catch (Exception e) {
                ArbGlobal.addError("Acc1164", e);
            }
        }
    }

    public final class MaterialClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onMaterialTouched(materialGuids[position]);
        }
    }

    public final class TableChangeListener implements GuidEdit.GuidChangeListener {
        @Override
        public void onGuidChanged(BillRow row, String guid) {
            // Clearing the table does nothing here; only a picked table opens its bill.
            if (!tablesEdit.isEmpty()) {
                openTableBill(tablesEdit.getGUID());
            }
        }
    }

    /**
     * Hold (with the hold_bill permission), merge tables (when the pattern shows it) and close.
     */
    public class MenuClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                android.widget.PopupMenu menu = new android.widget.PopupMenu(PosTouchBase.this, v);
                // The item ids are 1 for hold, 2 for merging tables and 3 for close. The handler
                // closes the screen on any id other than 1 or 2.
                if (AppSettings.canView("hold_bill")) {
                    menu.getMenu().add(0, 1, 0, getLang(R.string.hold));
                }
                if (patternSettings.showMerge && isTablesShown()) {
                    menu.getMenu().add(0, 2, 0, getLang(R.string.merging_tables));
                }
                menu.getMenu().add(0, 3, 0, getLang(R.string.close));
                menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            // Hold sets saveMode to 1 and calls the inherited clickSave directly,
                            // because this class's clickSave would reset saveMode to 0.
                            saveMode = 1;
                            PosTouchBase.super.clickSave(null);
                        } else if (item.getItemId() == 2) {
                            // The merge dialog is opened with the GUID of the table on screen.
                            new TableMergeDialog(PosTouchBase.this, tablesEdit.getGUID());
                        } else {
                            finish();
                        }
                        return true;
                    }
                });
                menu.show();
            } catch (Exception e) {
                ArbGlobal.addError("Acc955", e);
            }
        }
    }
}
