/*
 * Edits one row of the Printers table: which printer family to drive (the company index), model,
 * address, footer value, connection kind, paper size and the image, buzzer and open-drawer flags.
 * startSetting wires the views and listeners, refreshView fills defaults for a new row,
 * readExtraFields loads a saved row and bindExtraParams writes it back in the column order
 * registered by initExtras. Choosing a company rebuilds the model list through
 * populateModelSpinner. The Test button renders the first page of a saved invoice with
 * buildTestBitmap and sends it to the printer class matching the company. The Discovery button
 * fills in the address and connection kind, either through Epson discovery or according to the
 * selected connection type.
 */
package acc.app.accapp;

import app.main.AppContext;
import app.main.BaseBillTask;
import app.main.BillReport;
import app.main.AppSettings;
import app.main.PosBillPrinter;
import app.TableResult;

import printer.BasePrinter;
import printer.BixolonPrinter;
import printer.BluetoothPrinterPicker;
import printer.EpsonPrinter;
import printer.EpsonPrinterOld;
import printer.EpsonTestThread;
import printer.EscPosPrinter;
import printer.GPrinter;
import printer.SunmiPrinter;

import acc.app.acclib.CompanyPrinterSpinner;
import acc.app.acclib.ContactPrinterSpinner;
import acc.app.acclib.SizePaperSpinner;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackgroundTask;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.ItemSearchActivity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.taldavik.menu.R;

public class CardPrinters extends CardGeneralEditActivity {
    public CompanyPrinterSpinner companySpinner;
    public ContactPrinterSpinner contactSpinner;
    public Spinner modelSpinner;
    public ArbDBEditText serverEdit;
    public ArbDBEditText footerEdit;
    public CheckBox openDrawerCheck;
    public CheckBox printImageCheck;
    public CheckBox buzzerCheck;

    public SizePaperSpinner sizeSpinner;
    public ProgressBar progressBar;
    /**
     * Only finish reads this field in this class, to set the task's isCancelled flag when the card
     * closes.
     */
    public BackgroundTask pendingTask;
    @Override
    public final void initExtras() {
        // bindExtraParams binds the same nine fields in this same order (Company, Model, Server,
        // Footer, Contact, IsPrintImage, IsBuzzer, Size, IsOpenDrawer), so adding, removing or
        // reordering a column here must be mirrored there and in readExtraFields.
        addExtraColumn("Company", 3);
        addExtraColumn("Model", 3);
        addExtraColumn("Server", 2);
        addExtraColumn("Footer", 3);
        addExtraColumn("Contact", 3);
        addExtraColumn("IsPrintImage", 6);
        addExtraColumn("IsBuzzer", 6);
        addExtraColumn("Size", 3);
        addExtraColumn("IsOpenDrawer", 6);
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.card_printers);
        startSetting();
    }
    @Override
    public final void startSetting() {
        try {
            TextView title = (TextView) this.findViewById(R.id.textTitle);
            title.setText(this.getLang(R.string.card_printers));
            // The table name and card setup come before any view lookup. The single search item
            // makes the card searchable by the "Parts" field.
            tableName = "Printers";
            initCard("card_printers", false, false);
            hasOrder = true;
            items = new ItemSearchActivity.SearchItem[1];
            setSearchItem(0, "Parts");
            modelSpinner = (Spinner) this.findViewById(R.id.spinnerModel);
            serverEdit = (ArbDBEditText) findViewById(R.id.editServer);
            footerEdit = (ArbDBEditText) findViewById(R.id.editFooter);
            companySpinner = (CompanyPrinterSpinner) findViewById(R.id.spinnerCompany);
            // Each spinner setup has its own try block, so a failing list for one spinner is
            // logged and the remaining views are still bound.
            try {
                companySpinner.setup(this, null, AppSettings.companyPrinterList);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            contactSpinner = (ContactPrinterSpinner) findViewById(R.id.spinnerContact);
            try {
                contactSpinner.setup(this, null, AppSettings.contactPrinterList);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            progressBar=findViewById(R.id.progressBar);
            openDrawerCheck = (CheckBox) this.findViewById(R.id.checkOpenDrawer);
            printImageCheck = (CheckBox) this.findViewById(R.id.checkPrintImage);
            buzzerCheck = (CheckBox) this.findViewById(R.id.checkBuzzer);
            sizeSpinner = findViewById(R.id.spinnerSizePaper);
            try {
                sizeSpinner.setup(this, null, AppSettings.sizePaperList);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }
            Button testButton = (Button) findViewById(R.id.buttonTest);
            testButton.setOnClickListener(new TestClickListener());
            Button discoveryButton = findViewById(R.id.buttonDiscovery);
            discoveryButton.setOnClickListener(new DiscoveryClickListener());
            // Changing the company rebuilds the model list. populateModelSpinner ignores repeated
            // selections of the same company, so this callback does not wipe a model chosen from a
            // loaded record.
            companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    populateModelSpinner();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            }
            );
            AppContext.session.prepare();
            // isSettingDone is set only when every step above succeeded, but super.startSetting
            // runs either way.
            isSettingDone = true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc616", e);
        }
        super.startSetting();
        // For app type 14 the whole card is opened read-only.
        if (AppSettings.appType == 14) {
            setReadOnly(true);
        }
    }
    public final static int defaultIndex = 0;
    @Override
    public final void refreshView(boolean b) {
        super.refreshView(true);
        try {
            // These are the defaults for a new record. Contact position 1 gives connection type 2
            // in getConnectionType. The footer is set as text "3" and read back later with
            // footerEdit.getInt.
            companySpinner.setSelection(defaultIndex);
            serverEdit.setText("");
            footerEdit.setText("3");
            contactSpinner.setSelection(1);
            printImageCheck.setChecked(true);
            buzzerCheck.setChecked(false);
            openDrawerCheck.setChecked(false);
            sizeSpinner.setIndex(2);
        } catch (Exception e) {
            ArbGlobal.addError("Acc172", e);
        }
    }
    @Override
    public final void readExtraFields(ArbDbCursor rs) {
        try {
            // The company is selected and populateModelSpinner is called before the model is set,
            // so the model spinner already holds that company's list when the saved model position
            // is applied further down.
            companySpinner.setSelection(rs.getInt("Company"));
            populateModelSpinner();
            serverEdit.setText(rs.getStr("Server"));
            footerEdit.setInt(rs.getInt("Footer"));
            contactSpinner.setSelection(rs.getInt("Contact"));
            printImageCheck.setChecked(rs.getBool("IsPrintImage"));
            buzzerCheck.setChecked(rs.getBool("IsBuzzer"));
            sizeSpinner.setIndex(rs.getInt("Size"));
            openDrawerCheck.setChecked(rs.getBool("IsOpenDrawer"));
            // The saved Model is a list position. If the current company's list is shorter, for
            // example a saved 20 against a list of 10 entries, the first model is selected instead
            // of an out-of-range position.
            int modelIndex=rs.getInt("Model");
            if (modelSpinner.getCount()>modelIndex) {
                modelSpinner.setSelection(modelIndex);
            }else{
                modelSpinner.setSelection(0);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc171", e);
        }
    }

    @Override
    public final int bindExtraParams(ArbDbStatement statement, int i) {
        try {
            // i is the last parameter index already used by the caller. Pre-increment makes the
            // first bind go to i+1. For example, an incoming 5 binds parameters 6 through 14 and
            // returns 14, so the caller can continue from there.
            statement.bindInt(++i, companySpinner.getIndex());
            statement.bindInt(++i, getModelIndex());
            statement.bindStr(++i,serverEdit.getStr().trim());
            statement.bindInt(++i,footerEdit.getInt());
            statement.bindInt(++i,contactSpinner.getIndex());
            statement.bindBool(++i,printImageCheck.isChecked());
            // The buzzer is stored off when the drawer is set to open
            if (openDrawerCheck.isChecked() && buzzerCheck.isChecked()){
                statement.bindBool(++i,false);
            }else {
                statement.bindBool(++i,buzzerCheck.isChecked());
            }

            // Size and Contact are stored as spinner indexes and Model as a list position, so they
            // only keep their meaning while the lists keep their order.
            statement.bindInt(++i,sizeSpinner.getIndex());
            statement.bindBool(++i,openDrawerCheck.isChecked());
        } catch (Exception e) {
            ArbGlobal.addError("Acc174", e);
        }
        return i;
    }
    public final class TestClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This applies the same rule bindExtraParams uses when saving: with the drawer set to
            // open, the buzzer is cleared, so the test runs with the settings that will actually
            // be stored.
            if (openDrawerCheck.isChecked() && buzzerCheck.isChecked()){
                buzzerCheck.setChecked(false);
            }
            // Company 1 uses GPrinter, 2 uses EpsonPrinter or EpsonPrinterOld, 3 uses
            // BixolonPrinter and 4 uses SunmiPrinter or GPrinter. Company 0 and any other index
            // fall through to EscPosPrinter. Every branch copies the drawer and buzzer checkboxes
            // onto the printer object before printing.
            int companyIndex=companySpinner.getIndex();
            if (companyIndex==1) {
                int modelPrint= getModelIndex();
                runPrintTest(modelPrint);
            }else if (companyIndex==2) {
                String addressPrint = serverEdit.getStr().trim();
                int connectionMethod = getConnectionType();
                // When the old Epson setting is on, printing runs on an EpsonTestThread while a
                // progress dialog is shown. Otherwise the bitmap is sent directly with
                // printBitmap.
                if (SettingsActivity.isUsePrinterEpsonOld) {
                    EpsonPrinterOld printPrinterEpsonOld = new EpsonPrinterOld(CardPrinters.this,
                            addressPrint,  getModelIndex(), connectionMethod, 3);
                    printPrinterEpsonOld.isOpenDrawer = openDrawerCheck.isChecked();
                    printPrinterEpsonOld.isBuzzer = buzzerCheck.isChecked();
                    validateSizePaper();
                    Bitmap iconBit = buildTestBitmap();
                    try{
                        ProgressDialog progress = ProgressDialog.show(printPrinterEpsonOld.context, "",
                                printPrinterEpsonOld.context.getString(R.string.tested_please_wait), true);
                        new EpsonTestThread(printPrinterEpsonOld,iconBit, progress).start();
                    } catch (Exception ex) {
                        ArbGlobal.addError("Printer008", ex);
                    }
                }else {
                    EpsonPrinter printPrinterEpson = new EpsonPrinter(CardPrinters.this,
                            addressPrint, getModelIndex(), connectionMethod, 3);
                    printPrinterEpson.isOpenDrawer = openDrawerCheck.isChecked();
                    printPrinterEpson.isBuzzer = buzzerCheck.isChecked();
                    validateSizePaper();
                    printPrinterEpson.printBitmap(buildTestBitmap());
                }
            }else if (companyIndex==3) {
                String addressPrint = serverEdit.getStr().trim();
                int connectionMethod = getConnectionType();
                BixolonPrinter printPrinterBixolon = new BixolonPrinter(CardPrinters.this,
                        addressPrint, getModelIndex(), connectionMethod, 4);
                printPrinterBixolon.isOpenDrawer=openDrawerCheck.isChecked();
                printPrinterBixolon.isBuzzer=buzzerCheck.isChecked();
                validateSizePaper();
                printPrinterBixolon.printBitmap(buildTestBitmap());
            }else if (companyIndex==4) {
                try {
                    int modelPrint = getModelIndex();
                    // When the old Sunmi setting is on, the model position is converted by
                    // SunmiPrinter.convertModel and printed through the GPrinter path in
                    // runPrintTest. Otherwise a SunmiPrinter is built with the unconverted
                    // position.
                    if (SettingsActivity.isUsePrinterSunmiOld) {
                        modelPrint=SunmiPrinter.convertModel(modelPrint);
                        runPrintTest(modelPrint);
                    } else {
                        String addressPrint = serverEdit.getStr().trim();
                        int connectionMethod = getConnectionType();
                        SunmiPrinter printPrinterSunmi = new SunmiPrinter(CardPrinters.this,
                                addressPrint, modelPrint, connectionMethod, 1);
                        printPrinterSunmi.isOpenDrawer = openDrawerCheck.isChecked();
                        printPrinterSunmi.isBuzzer = buzzerCheck.isChecked();
                        validateSizePaper();
                        printPrinterSunmi.printBitmap(buildTestBitmap());
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc315", e);

                }
            } else {
                // The fallback ignores the address, model and connection fields and prints only
                // the rendered test page.
                EscPosPrinter printEscPos = new EscPosPrinter(CardPrinters.this);
                printEscPos.print("Bill", buildTestBitmap());
            }
        }
    }
    /**
     * Prints the test page through GPrinter, using the address, connection type and flags from the
     * form and the model value passed in. That value is either the raw list position or, for the
     * old Sunmi path, the converted one. Any failure is logged and not rethrown.
     */
    public final void runPrintTest(int modelPrint){
        try {
            String addressPrint = serverEdit.getStr().trim();
            int connectionMethod = getConnectionType();

            GPrinter printPrinterGPrinter = new GPrinter(CardPrinters.this,
                    addressPrint, modelPrint, connectionMethod, 1);
            printPrinterGPrinter.isOpenDrawer = openDrawerCheck.isChecked();
            printPrinterGPrinter.isBuzzer = buzzerCheck.isChecked();
            validateSizePaper();
            Bitmap bill_bitMap = buildTestBitmap();
            printPrinterGPrinter.printBitmap(bill_bitMap);
        } catch (Exception e) {
            ArbGlobal.addError("Acc315", e);

        }
    }
    public final void populateModelSpinner() {
        // Returns early when the company has not changed since the last build. Otherwise it
        // replaces the adapter, which also resets the model selection to that company's default.
        int selectedIndex = companySpinner.getIndex();
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        lastSelectedIndex = selectedIndex;
        ArrayAdapter<BasePrinter.ModelItem> adapter;
        // Each company gets its own model list. A model is saved by its position in that list
        // (getModelIndex), so inserting or reordering entries changes what existing records point
        // to.
        if (selectedIndex == 1) {
            modelSpinner.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.clear();
            String[] printerNames = getResources().getStringArray(R.array.printer_list_mhm);
            for (int i = 0; i < printerNames.length; i++) {
                adapter.add(new BasePrinter.ModelItem(printerNames[i]));
            }
            modelSpinner.setSelection(0);
        }else {
            if (selectedIndex == 2) {
                EpsonPrinter printer = new EpsonPrinter(this);
                modelSpinner.setAdapter(adapter = new ArrayAdapter<>(printer.context, android.R.layout.simple_spinner_item));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter.clear();
                // There are 24 entries. Their order here is what the saved Model position refers
                // to for this company.
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_m10)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_m30)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_p20)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_p60)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_p60ii)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_p80)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t20)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t60)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t70)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t81)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t82)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t83)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t83iii)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t88)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t90)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t90kp)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_t100)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_u220)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_u330)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_l90)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_h6000)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_m30ii)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_ts100)));
                adapter.add(new BasePrinter.ModelItem(printer.context.getString(R.string.printerseries_m50)));
                // Position 6 is the seventh entry added above, printerseries_t20.
                modelSpinner.setSelection(6);
            } else if (selectedIndex == 3) {
                modelSpinner.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter.clear();
                String[] printerNames = getResources().getStringArray(R.array.printer_list_bixolon);
                for (int i = 0; i < printerNames.length; i++) {
                    adapter.add(new BasePrinter.ModelItem(printerNames[i]));
                }
                // The default is position 13, the fourteenth entry of the printer_list_bixolon
                // array.
                modelSpinner.setSelection(13);
            } else if (selectedIndex == 4) {
                modelSpinner.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter.clear();
                String[] printerNames = getResources().getStringArray(R.array.printer_list_sunmi);
                for (int i = 0; i < printerNames.length; i++) {
                    adapter.add(new BasePrinter.ModelItem(printerNames[i]));
                }
                modelSpinner.setSelection(0);
            } else {
                modelSpinner.setAdapter(adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                adapter.clear();
                String[] printerNames = getResources().getStringArray(R.array.printer_list_pc);
                for (int i = 0; i < printerNames.length; i++) {
                    adapter.add(new BasePrinter.ModelItem(printerNames[i]));
                }
                modelSpinner.setSelection(0);
            }
        }
    }

    /**
     * Starting at -1, which no spinner index equals, makes sure the first call always builds a
     * list.
     */
    public int lastSelectedIndex = -1;

    public final class DiscoveryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                int companyIndex = companySpinner.getIndex();
                int connectionMethod = getConnectionType();
                ArbGlobal.addMes("discovery_click: index");

                // Company 2 always uses Epson discovery, whatever the connection type. For other
                // companies the connection type decides: 1 asks for the Bluetooth connect
                // permission and opens BluetoothPrinterPicker, 3 writes a fixed device path into
                // the server field, and 2 shows the progress bar and starts a TableResult.
                if (companyIndex == 2) {
                    if (SettingsActivity.isUsePrinterEpsonOld) {
                        startEpsonDiscoveryAlt();
                    }else {
                        startEpsonDiscovery();
                    }
                } else if (connectionMethod == 1) {
                    // Without the Bluetooth connect permission the click does nothing further.
                    if (!AppContext.mainActivity.permissionREAD_BLUETOOTH_CONNECT()) {
                        return;
                    }
                    new BluetoothPrinterPicker(CardPrinters.this).listener = new BluetoothPrinterPicker.Listener() {
                    };
                } else if (connectionMethod == 3){
                    serverEdit.setText("/dev/bus/usb/001/002");
                }else if (connectionMethod == 2){
                    progressBar.setVisibility(View.VISIBLE);
                    new TableResult(CardPrinters.this).start();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc174", e);
            }
        }
    }
    /**
     * This is the position in the current company's list, not an identifier. Android's Spinner
     * returns -1 when nothing is selected.
     */
    public final int getModelIndex(){
        return modelSpinner.getSelectedItemPosition();
    }
    // Maps the contact spinner position to the printer connection type
    public final int getConnectionType() {
        int connectionIndex = contactSpinner.getIndex();
        final int connectionMethod;
        // Contact position 2 gives type 3, position 1 gives type 2, and position 0 or any other
        // value falls back to type 1. ConnectionSettingRunnable and ModelConnectionRunnable map
        // types 1, 2 and 3 back to positions 0, 1 and 2.
        if (connectionIndex == 2) {
            connectionMethod = 3;
        } else if (connectionIndex == 1) {
            connectionMethod = 2;
        } else {
            connectionMethod = 1;
        }
        return connectionMethod;
    }

    public final void startEpsonDiscovery() {
        ArbGlobal.addMes("printDiscoveryEpson");
        int connectionMethod = getConnectionType();
        // The printer object is created only to receive discovery results. Its address, device
        // name, MAC and target are blanked so that what EpsonDiscoveryThread reads comes from this
        // search.
        EpsonPrinter pe=new EpsonPrinter(this, "", getModelIndex(), connectionMethod, 3);
        pe.isDiscovery = true;
        pe.deviceName = "";
        pe.macAddress = "";
        pe.target = "";
        FilterOption filterOption = new FilterOption();
        filterOption.setDeviceType(1);
        filterOption.setEpsonFilter(0);
        try {
            // If Discovery.start throws, the error is logged but the progress dialog and thread
            // below still start.
            Discovery.start(pe.context, filterOption, pe.discoveryListener);
        } catch (Exception e) {
            ArbGlobal.addError("Printer010", e);
        }
        try {
            ProgressDialog progress = ProgressDialog.show(this, "",
                    "Discovery. Please wait..." , true);
            // EpsonDiscoveryThread hands its result to ModelConnectionRunnable, which sets the
            // address, the model position and the connection spinner.
            EpsonDiscoveryThread discoveryThread = new EpsonDiscoveryThread(CardPrinters.this, pe, progress);
            discoveryThread.start();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc450", ex);
        }
    }


    /**
     * This is the same flow as startEpsonDiscovery but with EpsonPrinterOld and
     * EpsonOldDiscoveryThread. Its result goes through ConnectionSettingRunnable, which sets the
     * address and connection kind but leaves the model alone.
     */
    public final void startEpsonDiscoveryAlt() {
        ArbGlobal.addMes("printDiscoveryEpson");
        int connectionMethod = getConnectionType();
        EpsonPrinterOld pe=new EpsonPrinterOld(this,
                "", getModelIndex(), connectionMethod, 3);
        pe.isDiscovery = true;
        pe.deviceName = "";
        pe.macAddress = "";
        pe.target = "";
        FilterOption filterOption = new FilterOption();
        filterOption.setDeviceType(1);
        filterOption.setEpsonFilter(0);
        try {
            Discovery.start(pe.context, filterOption, pe.discoveryListener);
        } catch (Exception e) {
            ArbGlobal.addError("Printer010", e);
        }
        try {
            ProgressDialog progress = ProgressDialog.show(this, "",
                    "Discovery. Please wait..." , true);
            EpsonOldDiscoveryThread discoveryThread = new EpsonOldDiscoveryThread(CardPrinters.this, pe, progress);
            discoveryThread.start();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc450", ex);
        }
    }

    public final void validateSizePaper() {
        try {
            int s= sizeSpinner.getIndex();
        } catch (Exception e) {
            ArbGlobal.addError("Acc315", e);

        }
    }

    @Override
    public final void finish() {
        try {
            // Sets the cancel flag on any pending background task before the activity closes;
            // super.finish runs even if that step throws.
            if (pendingTask != null) {
                pendingTask.isCancelled = true;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc315", e);
        }
        super.finish();
    }

    /**
     * Uses the first page of a saved invoice as test content. POS invoices are tried first (not
     * under app type 5), then Bills, in both cases only rows with Number below 10. The all-zero
     * GUID means no row matched.
     * Returns null when nothing could be rendered.
     */
    public final Bitmap buildTestBitmap() {
        Bitmap[] printBitmaps = null;
        BaseBillTask printBill=null;
        boolean hasInvoice = false;
        try {
            // Looks up a POS invoice GUID first. If the app type is 5, or the lookup returns the
            // fixed GUID compared below, it falls back to the Bills table.
            String guidInvoice = AppDatabase.i().getValueGuid("Pos", "GUID", "Number < 10");
            if (AppSettings.appType != 5 && !guidInvoice.equals("00000000-0000-0000-0000-000000000000")) {
                printBill = AppSettings.appType == 5 ? null : new PosBillPrinter(sizeSpinner.getIndex(),
                        false, false, footerEdit.getInt(), guidInvoice);
                printBitmaps = printBill.createBitmaps();
                hasInvoice = true;
            } else {
                guidInvoice = AppDatabase.i().getValueGuid("Bills", "GUID", "Number < 10");
                if (!guidInvoice.equals("00000000-0000-0000-0000-000000000000")) {
                    printBill = new BillReport(guidInvoice,
                            false, sizeSpinner.getIndex(),
                            footerEdit.getInt(), false, false,
                            false);
                    printBitmaps = printBill.createBitmaps();
                    hasInvoice = true;
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc249", e);
        }
        // hasInvoice also stays false when a lookup or rendering throws, so the user sees the same
        // save-an-invoice prompt in that case.
        if (!hasInvoice) {
            showMesDialog(getLang(R.string.mes_please_sure_save_invoice_least));
        }
        // Both a missing result and an empty page array give null. Otherwise only the first page
        // is printed, however many pages the invoice renders.
        if (printBitmaps==null){
            return null;
        }else if (printBitmaps.length==0){
            return null;
        }
        return printBitmaps[0];
    }
}
