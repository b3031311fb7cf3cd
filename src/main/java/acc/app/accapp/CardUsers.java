/*
 * Edits one row of the Users table as a card screen built on CardGeneralEditActivity. It wires the
 * card_users layout, reads and writes the extra user columns, and rebuilds six permission lists
 * whose adapters are keyed by the record's guid. Loading goes through readExtraFields, which fills
 * the widgets and puts one fixed GUID text in both password boxes. Saving runs validateInput and
 * beforeSave, then bindExtraValues for inserts or extraUpdateSet with bindExtraUpdate for updates,
 * and finally onRecordSaved rewrites the UserPower rows from the adapters. The mac field is shared
 * by the fingerprint listeners, refreshFingerprintState, beforeSave and the binders, while
 * AppSettings.appType and DbOptions flags decide which tabs, layouts and list entries appear.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.ListItemAdapter;

import acc.app.acclib.BranchsEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.PriceCostSpinner;
import acc.app.acclib.PrintersEdit;
import acc.app.acclib.StoresEdit;
import acc.app.acclib.UserTypeSpinner;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.CardGeneralEditActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.FingerprintScanner;
import account.db.arbdatabase.ItemSearchActivity;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class CardUsers extends CardGeneralEditActivity {
    public CostEdit costEdit;
    public UserTypeSpinner typeSpinner;
    public PriceCostSpinner alertPriceSpinner;
    public PriceCostSpinner banPriceSpinner;
    public BranchsEdit branchEdit;
    public PrintersEdit printersEdit;
    public StoresEdit storesEdit;
    public ArbDBEditText maxDiscRateEdit;
    public ArbDBEditText addressEdit;
    /**
     * readExtraFields fills this box and confirmPasswordEdit with a fixed GUID text. While that
     * text is unchanged, extraUpdateSet and bindExtraUpdate leave the stored Password column
     * alone, so a user can be saved without retyping the password.
     */
    public ArbDBEditText passwordEdit;
    public ArbDBEditText confirmPasswordEdit;

    /**
     * An empty string means no fingerprint is registered. A non-empty value is the
     * AppSettings.buildFingerprint result from the device where a scan succeeded, and it is
     * saved to the Mac column.
     */
    public String mac = "";
    public ImageView fingerprintView;
    public ImageView fingerprintDeleteView;
    public TextView fingerprintText;
    /**
     * Besides its checked value, its enabled state marks the loaded record. readExtraFields
     * disables it only for the record whose GUID equals a fixed constant, refreshView re-enables
     * it, and validateInput and addItem test isEnabled to restrict that record.
     */
    public CheckBox adminCheck;
    public CheckBox customizationCheck;
    public CheckBox showPatternsOnlyCheck;
    public CheckBox offlineWorkOnlyCheck;

    /**
     * Each of these six adapters is replaced by its load method whenever a record loads or the
     * view refreshes. onRecordSaved calls savePermissions on every one of them, in the order
     * orders, cards, bills, bonds, reports, general.
     */
    public ListItemAdapter ordersListAdapter;
    public ListItemAdapter cardsListAdapter;
    public ListItemAdapter billsListAdapter;
    public ListItemAdapter bondsListAdapter;
    public ListItemAdapter reportsListAdapter;
    public ListItemAdapter generalListAdapter;

    @Override
    public final void startSetting() {
        try {
            isBranchs = false;
            useExtraFields = true;

            title = getLang(R.string.card_users);
            tableName = "Users";
            initCard("card_users", false, false);

            // The array has exactly four slots, filled by the four addSearchTable calls at indexes
            // 0 to 3; another search table needs a larger array as well as a new call.
            searchItems = new ItemSearchActivity.SearchItem[4];
            addSearchTable(0, "Bills");
            addSearchTable(1, "Pos");
            addSearchTable(2, "Bonds");
            addSearchTable(3, "EntryBonds");

            orderField = "Number";

            fingerprintText = (TextView) findViewById(R.id.textFingerprint);
            fingerprintView = (ImageView) findViewById(R.id.imageFingerprint);
            // Both fingerprint listeners are inner classes, so they read and write this activity's
            // mac field and fingerprint views directly.
            fingerprintView.setOnClickListener(new FingerprintScanClickListener());
            fingerprintDeleteView = (ImageView) findViewById(R.id.imageFingerprintDelete);
            fingerprintDeleteView.setOnClickListener(new FingerprintDeleteClickListener());

            passwordEdit = (ArbDBEditText) findViewById(R.id.editPassword);
            confirmPasswordEdit = (ArbDBEditText) findViewById(R.id.editConfirmPassword);
            addressEdit = (ArbDBEditText) findViewById(R.id.editAddress);
            maxDiscRateEdit = (ArbDBEditText) findViewById(R.id.editMaxDiscRate);

            adminCheck = (CheckBox) findViewById(R.id.checkIsAdmin);
            customizationCheck = (CheckBox) findViewById(R.id.checkIsUserCustomization);
            showPatternsOnlyCheck = (CheckBox) findViewById(R.id.checkIsShowPatternsOnly);
            offlineWorkOnlyCheck = (CheckBox) findViewById(R.id.checkIsOfflineWorkOnly);

            alertPriceSpinner = (PriceCostSpinner) findViewById(R.id.spinnerAlertPrice);
            banPriceSpinner = (PriceCostSpinner) findViewById(R.id.spinnerBanPrice);
            typeSpinner = (UserTypeSpinner) findViewById(R.id.spinnerType);
            // A failure while filling the type spinner is logged separately as Acc229, so the
            // branch, printer, store and cost editors below are still set up.
            try {
                typeSpinner.initSpinner(this, null, AppSettings.userTypes);
            } catch (Exception e) {
                ArbGlobal.addError("Acc229", e);
            }

            branchEdit = (BranchsEdit) findViewById(R.id.editBranchDef);
            // Each editor gets its label view before init(this) runs.
            branchEdit.labelView = (TextView) findViewById(R.id.textBranchDef);
            branchEdit.init(this);

            printersEdit = (PrintersEdit) findViewById(R.id.editPrinters);
            printersEdit.labelView = (TextView) findViewById(R.id.textPrinters);
            printersEdit.init(this);

            storesEdit = (StoresEdit) findViewById(R.id.editStores);
            storesEdit.labelView = (TextView) findViewById(R.id.textStores);
            storesEdit.init(this);

            costEdit = (CostEdit) findViewById(R.id.editCost);
            costEdit.labelView = (TextView) findViewById(R.id.textCost);
            costEdit.init(this);

            alertPriceSpinner.fill(this);
            banPriceSpinner.fill(this);

            // The cost layout is made visible only when the waiter option is on; otherwise it
            // keeps the visibility given in the layout file.
            if (DbOptions.isWaiterEnabled())
                findViewById(R.id.layoutCost).setVisibility(View.VISIBLE);

            // App types 4 and 13 hide the printer and store rows; setupTabs also leaves out the
            // General tab for these two types.
            if (AppSettings.appType == 4
                    || AppSettings.appType == 13) {
                findViewById(R.id.layoutPrinters).setVisibility(View.GONE);
                findViewById(R.id.layoutStores).setVisibility(View.GONE);
            }

            setupTabs();

            // On an MSSQL connection a warning dialog is shown each time this screen is set up.
            if (AppDatabase.getInstance().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
                showMesDialog(R.string.mes_warning_best_modify_windows_version);
        } catch (Exception e) {
            ArbGlobal.addError("Acc190", e);
        }
        // Sits outside the try, so the base setup happens even when the widget setup above threw.
        super.startSetting();

        fingerprintText.setGravity(Gravity.CENTER);
    }

    /**
     * Only the Main tab is unconditional; every other TabSpec is built but added only when
     * AppSettings.appType is in its list. For example appType 11 gets Main, POS, Cards, Reports
     * and General, while appType 4 gets Main alone.
     */
    public final void setupTabs() {
        try {
            TabHost tabs = (TabHost) findViewById(R.id.tab_host);
            // TabHost.setup() has to run before addTab when the host is found by id rather than
            // supplied by a TabActivity.
            tabs.setup();

            TabHost.TabSpec spec = tabs.newTabSpec("tabMain");
            spec.setIndicator(getLang(R.string.main));
            spec.setContent(R.id.tabMain);
            tabs.addTab(spec);


            spec = tabs.newTabSpec("tabPOS");
            spec.setIndicator(getLang(R.string.pos));
            spec.setContent(R.id.tabPOS);
            if (AppSettings.appType == 1
                    || AppSettings.appType == 11)
                tabs.addTab(spec);

            spec = tabs.newTabSpec("tabCards");
            spec.setIndicator(getLang(R.string.cards));
            spec.setContent(R.id.tabCards);
            if (AppSettings.appType == 1
                    || AppSettings.appType == 12
                    || AppSettings.appType == 15
                    || AppSettings.appType == 11)
                tabs.addTab(spec);

            spec = tabs.newTabSpec("tabBills");
            spec.setIndicator(getLang(R.string.bills));
            spec.setContent(R.id.tabBills);

            if (AppSettings.appType == 1
                    || AppSettings.appType == 12
                    || AppSettings.appType == 15)
                tabs.addTab(spec);

            spec = tabs.newTabSpec("tabBonds");
            spec.setIndicator(getLang(R.string.bonds));
            spec.setContent(R.id.tabBonds);
            if (AppSettings.appType == 1
                    || AppSettings.appType == 12
                    || AppSettings.appType == 15)
                tabs.addTab(spec);

            spec = tabs.newTabSpec("tabReports");
            spec.setIndicator(getLang(R.string.reports));
            spec.setContent(R.id.tabReports);
            if (AppSettings.appType == 1
                    || AppSettings.appType == 12
                    || AppSettings.appType == 15
                    || AppSettings.appType == 11)
                tabs.addTab(spec);

            spec = tabs.newTabSpec("tabGeneral");
            spec.setIndicator(getLang(R.string.general));
            spec.setContent(R.id.tabGeneral);
            if (AppSettings.appType != 13
                    && AppSettings.appType != 4)
                tabs.addTab(spec);
        } catch (Exception e) {
            ArbGlobal.addError("Acc196", e);
        }
    }

    @Override
    public final void initLayout() {
        // The layout is set before startSetting because all of its findViewById lookups depend on
        // it.
        setContentView(R.layout.card_users);
        startSetting();
    }

    @Override
    public final boolean validateInput() {
        // Admin and offline-only are kept exclusive by clearing offline-only before any check can
        // reject the input, so an admin is stored with offline-only false.
        if (adminCheck.isChecked() && offlineWorkOnlyCheck.isChecked())
            offlineWorkOnlyCheck.setChecked(false);

        String Password = passwordEdit.getStr();
        String ConfirmPassword = confirmPasswordEdit.getStr();

        // On a loaded record both boxes hold the same fixed GUID text, so this passes unless the
        // user changes only one of them.
        if (!ConfirmPassword.equals(Password)) {
            showMes(R.string.meg_check_Password);
            return false;
        }
        // Only the master user may modify the master user record
        if (!adminCheck.isEnabled() && !"8DC7CE8C-0271-4CD9-B2DD-89FD4D713CF2".equals(AppDatabase.userGuid.toUpperCase())) {
            // adminCheck is disabled only while the record with the fixed GUID is loaded, so this
            // rejects saving that record unless the signed-in user's GUID, upper-cased, equals
            // that same constant.
            showMes(R.string.meg_you_have_permission_modify_master_user);
            return false;
        }

        // The local checks come first; the base class then applies its own validation.
        return super.validateInput();
    }

    /**
     * On success this stores this device's fingerprint from AppSettings.buildFingerprint in
     * mac, not data from the scan itself. On failure it clears mac.
     */
    public final class FingerprintScanClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                // Devices below Android M (API 23) get only a text message, and mac keeps whatever
                // value it had.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    fingerprintText.setText(getLang(R.string.mes_not_support_versions_android));
                    return;
                }

                // The wait icon and prompt stay until a scanner message or the result callback
                // replaces them.
                fingerprintText.setText(getLang(R.string.mes_please_press_fingerprint_button));
                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_wait);

                FingerprintScanner fingerprintScanner = new FingerprintScanner();
                // Progress messages from the scanner only update the text; mac changes only in the
                // result callback.
                fingerprintScanner.messageListener = new FingerprintScanner.MessageCallback() {
                    @Override
                    public final void onMessage(String message) {
                        try {
                            fingerprintText.setText(message);
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc832", e);
                        }
                    }
                };

                fingerprintScanner.resultListener = new FingerprintScanner.ResultCallback() {
                    @Override
                    public final void onResult(String message, boolean isSuccess) {
                        try {
                            if (isSuccess) {
                                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_true);
                                fingerprintText.setText(message);
                                // A success stores this device's build fingerprint, so
                                // refreshFingerprintState later shows the true icon on this same
                                // device and the false icon on any other.
                                mac = AppSettings.buildFingerprint(CardUsers.this);
                                fingerprintDeleteView.setVisibility(View.VISIBLE);
                            } else {
                                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_false);
                                fingerprintText.setText(message);
                                // A failed scan drops any fingerprint set earlier, including one
                                // read from the record, and leaves the delete icon as it was.
                                mac = "";
                            }
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc834", e);
                        }
                    }
                };

                fingerprintScanner.start(CardUsers.this);
            } catch (Exception e) {
                ArbGlobal.addError("Acc835", e);
            }
        }
    }

    public final class FingerprintDeleteClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // Clearing mac and refreshing shows the plain icon and hides the delete icon; the Mac
            // column is written empty on the next save.
            mac = "";
            refreshFingerprintState();
        }
    }

    @Override
    public final void initExtras() {
        addField("Address", 2);
        addField("MaxDiscRate", 5);
        addField("Password", 2);
        addField("PrinterGUID", 7);
        addField("StoreGUID", 7);
        addField("CostGUID", 7);
        addField("BranchGUID", 7);
        addField("Mac", 2);
        addField("IsAdmin", 6);
        addField("IsUserCustomization", 6);
        addField("IsShowPatternsOnly", 6);
        addField("IsOfflineWorkOnly", 6);
        addField("Type", 3);
        addField("AlertPrice", 3);
        addField("BanPrice", 3);
    }

    @Override
    public final void loadRecord(String recordID) {
        // The lists are rebuilt after super.loadRecord and pass guid to each adapter. They
        // run on the UI thread because they set ListView adapters.
        super.loadRecord(recordID);

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    try {
                        // These are the same six loaders, in the same order, as in refreshView; a
                        // failure in one skips the ones after it and is logged as Acc197.
                        loadCardList();
                        loadPosPatterns();
                        loadBillPatterns();
                        loadBondPatterns();
                        loadReportList();
                        loadGeneralList();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc197", e);
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc194", e);
                }
            }
        });
    }

    /**
     * Picks one of three icon states from mac. An empty value shows the plain icon with no delete
     * button, a value equal to this device's build fingerprint shows the true icon, and any other
     * value shows the false icon; the delete button is visible in both non-empty cases. The prompt
     * text is reset in every case.
     */
    public final void refreshFingerprintState() {
        try {
            if (mac.equals("")) {
                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint);
                fingerprintDeleteView.setVisibility(View.GONE);
            } else if (mac.equals(AppSettings.buildFingerprint(this))) {
                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_true);
                fingerprintDeleteView.setVisibility(View.VISIBLE);
            } else {
                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_false);
                fingerprintDeleteView.setVisibility(View.VISIBLE);
            }

            fingerprintText.setText(getLang(R.string.mes_put_fingerprint_image));
        } catch (Exception e) {
            ArbGlobal.addError("Acc836", e);
        }
    }

    @Override
    public final void refreshView(boolean pIsNew) {
        super.refreshView(true);

        // Every extra widget is set to its default for an empty user before the lists and the
        // fingerprint state are rebuilt.
        try {
            passwordEdit.setText("");
            confirmPasswordEdit.setText("");
            addressEdit.setText("");
            // A new user starts with a maximum discount rate of 100.
            maxDiscRateEdit.setPrice(100.0);
            printersEdit.clear();
            costEdit.clear();
            storesEdit.clear();
            branchEdit.clear();

            // Index 0 on the two price spinners is stored as -1, because the binders subtract one.
            typeSpinner.setIndex(0);
            alertPriceSpinner.setIndex(0);
            banPriceSpinner.setIndex(0);

            mac = "";

            adminCheck.setChecked(false);
            // Re-enabled because readExtraFields disables it for the fixed-GUID record, and
            // addItem and validateInput read that state.
            adminCheck.setEnabled(true);
            customizationCheck.setChecked(false);
            showPatternsOnlyCheck.setChecked(false);
            offlineWorkOnlyCheck.setChecked(false);

            try {
                loadCardList();
                loadPosPatterns();
                loadBillPatterns();
                loadBondPatterns();
                loadReportList();
                loadGeneralList();
            } catch (Exception e) {
                ArbGlobal.addError("Acc197", e);
            }

            // Runs after mac is cleared, so the plain icon is shown with the delete button hidden.
            refreshFingerprintState();
        } catch (Exception e) {
            ArbGlobal.addError("Acc191", e);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static String[] concatArrays(String[] a, String[] b) {
        if (a == null)
            return b;

        String[] result = new String[a.length + b.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i];
        }
        for (int i = 0; i < b.length; i++) {
            result[a.length + i] = b[i];
        }
        return result;
    }

    @SuppressWarnings("SameParameterValue")
    public static String[] repeatAndAppend(String[] source, String appended, int count) {
        if (count == 0)
            return source;

        String[] result = new String[count];
        for (int i = 0; i < result.length; i++) {
            result[i] = appended;
        }
        return concatArrays(source, result);
    }

    /**
     * Lists visible bill patterns, then assemble patterns, then transfer patterns in one adapter,
     * pairing each name with its GUID by array index.
     */
    public final void loadBillPatterns() {
        String strSQL;
        String strSQL2;
        String strSQL3;
        ListView patternsList;
        ArbDbCursor rsPatterns = null;
        ArbDbCursor rsPatterns2 = null;
        ArbDbCursor rsPatterns3 = null;

        try {
            String strAccess = "";
            // Outside app types 1, 12 and 15 this always-false condition is added to the assemble
            // and transfer queries, so they return no rows and only bill patterns with a nonzero
            // Type are listed.
            if (AppSettings.appType != 1
                    && AppSettings.appType != 12
                    && AppSettings.appType != 15)
                strAccess = " and (1=2) ";

            strSQL = " select GUID, " + AppDatabase.getNameField() + " as Name " +
                    "from BillsPatterns " +
                    " where IsView = 1 and Type <> 0 " +
                    " order by Type, Ord ";

            strSQL2 = " select GUID, " + AppDatabase.getNameField() + " as Name " +
                    "from AssemblePatterns " +
                    " where IsView = 1 " + strAccess +
                    " order by Ord ";

            strSQL3 = " select GUID, " + AppDatabase.getNameField() + " as Name " +
                    "from TransferPatterns " +
                    " where IsView = 1 " + strAccess +
                    " order by Ord ";

            try {
                rsPatterns = AppDatabase.getInstance().rawQuery(strSQL);
                rsPatterns2 = AppDatabase.getInstance().rawQuery(strSQL2);
                rsPatterns3 = AppDatabase.getInstance().rawQuery(strSQL3);

                // The arrays are sized to the total of the three row counts; for example 4, 2 and
                // 0 rows give length 6, with the assemble rows at indexes 4 and 5.
                int recordsCount = rsPatterns.getCountRow() + rsPatterns2.getCountRow() + rsPatterns3.getCountRow();
                String[] projectGUIDs = new String[recordsCount];
                String[] projects = new String[recordsCount];


                // Starts at -1 because each loop increments before writing, and it runs on across
                // all three cursors so their rows follow one another.
                int record = -1;
                for (rsPatterns.moveToFirst(); !rsPatterns.isAfterLast(); rsPatterns.moveToNext()) {
                    record++;
                    projectGUIDs[record] = rsPatterns.getGuid("GUID");
                    projects[record] = rsPatterns.getStr("Name");
                }
                for (rsPatterns2.moveToFirst(); !rsPatterns2.isAfterLast(); rsPatterns2.moveToNext()) {
                    record++;
                    projectGUIDs[record] = rsPatterns2.getGuid("GUID");
                    projects[record] = rsPatterns2.getStr("Name");
                }

                for (rsPatterns3.moveToFirst(); !rsPatterns3.isAfterLast(); rsPatterns3.moveToNext()) {
                    record++;
                    projectGUIDs[record] = rsPatterns3.getGuid("GUID");
                    projects[record] = rsPatterns3.getStr("Name");
                }


                patternsList = (ListView) findViewById(R.id.listUserBills);
                // guid ties the adapter to the loaded user, whose permissions it shows and later
                // saves.
                ListItemAdapter mAdapter = new ListItemAdapter(this, guid, projects, projectGUIDs, null, true);
                patternsList.setAdapter(billsListAdapter = mAdapter);
            } finally {
                // The finally block closes each cursor that was opened, even when a later query or
                // a loop throws; a cursor whose query failed is still null and is skipped.
                if (rsPatterns != null)
                    rsPatterns.close();

                if (rsPatterns2 != null)
                    rsPatterns2.close();

                if (rsPatterns3 != null)
                    rsPatterns3.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc201", e);
        }
    }

    public final void loadBondPatterns() {
        String strSQL;
        ListView patternsList;
        ArbDbCursor rsPatterns = null;

        try {
            strSQL = " select GUID, " + AppDatabase.getNameField() + " as Name " +
                    "from BondsPatterns " +
                    " where IsView = 1 " +
                    " order by Type, Ord ";

            try {
                rsPatterns = AppDatabase.getInstance().rawQuery(strSQL);

                // The first two entries are fixed, database patterns follow them
                int offset = 2;
                // record starts at 1 so the first increment writes at index 2, just after the two
                // fixed entries. For example 3 bond patterns give arrays of length 5 with the
                // database rows at 2, 3 and 4.
                int record = 1;
                String[] projectGUIDs = new String[rsPatterns.getCountRow() + offset];
                String[] projects = new String[rsPatterns.getCountRow() + offset];

                projectGUIDs[0] = "entry_bonds"; // Defined in Code
                projects[0] = getLang(R.string.entry_bonds);
                projectGUIDs[1] = "entry_open_bond"; // Defined in Code
                projects[1] = getLang(R.string.open_entry_bond);

                for (rsPatterns.moveToFirst(); !rsPatterns.isAfterLast(); rsPatterns.moveToNext()) {
                    record++;
                    projectGUIDs[record] = rsPatterns.getGuid("GUID");
                    projects[record] = rsPatterns.getStr("Name");
                }

                patternsList = (ListView) findViewById(R.id.listUserBonds);
                ListItemAdapter mAdapter = new ListItemAdapter(this, guid, projects, projectGUIDs, null, true);
                patternsList.setAdapter(bondsListAdapter = mAdapter);
            } finally {
                if (rsPatterns != null)
                    rsPatterns.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc202", e);
        }
    }

    public final void loadPosPatterns() {
        String strSQL;
        String strSQL2;
        ListView patternsList;
        ArbDbCursor rsPatterns = null;
        ArbDbCursor rsPatterns2 = null;

        try {
            strSQL = " select GUID, " + AppDatabase.getNameField() + " as Name " +
                    "from PosPatterns " +
                    " where IsView = 1 " +
                    " order by Type, Ord ";

            strSQL2 = " select GUID, " + AppDatabase.getNameField() + " as Name " +
                    "from PosBondsPatterns " +
                    " where IsView = 1 " +
                    " order by Type, Ord ";

            try {
                rsPatterns = AppDatabase.getInstance().rawQuery(strSQL);
                rsPatterns2 = AppDatabase.getInstance().rawQuery(strSQL2);

                // PosPatterns rows come first and PosBondsPatterns rows follow, both ordered by
                // Type then Ord, in arrays sized to the sum of the two counts.
                int record = -1;
                String[] projectGUIDs = new String[rsPatterns.getCountRow() + rsPatterns2.getCountRow()];
                String[] projects = new String[rsPatterns.getCountRow() + rsPatterns2.getCountRow()];

                for (rsPatterns.moveToFirst(); !rsPatterns.isAfterLast(); rsPatterns.moveToNext()) {
                    record++;
                    projectGUIDs[record] = rsPatterns.getGuid("GUID");
                    projects[record] = rsPatterns.getStr("Name");
                }

                for (rsPatterns2.moveToFirst(); !rsPatterns2.isAfterLast(); rsPatterns2.moveToNext()) {
                    record++;
                    projectGUIDs[record] = rsPatterns2.getGuid("GUID");
                    projects[record] = rsPatterns2.getStr("Name");
                }

                patternsList = (ListView) findViewById(R.id.listUserOrders);
                ListItemAdapter mAdapter = new ListItemAdapter(this, guid, projects, projectGUIDs, null, true);
                patternsList.setAdapter(ordersListAdapter = mAdapter);
            } finally {
                if (rsPatterns != null)
                    rsPatterns.close();

                if (rsPatterns2 != null)
                    rsPatterns2.close();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc201", e);
        }
    }

    public final void loadCardList() {
        ListView cardList;

        try {
            // cardGUIDs and cards are parallel: both hold 29 entries and the label at each index
            // names the GUID at the same index, so an entry added to one must be added to the
            // other at the same position.
            String[] cardGUIDs = {
                    "chart_accounts", "chart_materials", "list_materials", "inventory_store", "card_accounts", "card_customers", "card_waiters",
                    "card_tables", "card_showrooms", "card_parts", "card_groups", "card_materials", "card_stores",
                    "card_taxes", "card_prices", "card_branchs", "card_printers", "card_notes", "card_notes_cancel",
                    "card_appointments", "card_type_appointments", "smart_materials", "barcode_printer", "cost_center_card", "card_currencies",
                    "exchange_currencies", "offers_materials", "card_users", "bills_patterns"};
            String[] cards = {
                    getLang(R.string.chart_accounts), getLang(R.string.chart_materials), getLang(R.string.inventory_settlement),
                    getLang(R.string.manual_inventory), getLang(R.string.card_accounts), getLang(R.string.card_customers_supplier), getLang(R.string.card_waiters),
                    getLang(R.string.card_tables), getLang(R.string.card_showrooms), getLang(R.string.card_parts), getLang(R.string.card_groups),
                    getLang(R.string.card_materials), getLang(R.string.card_stores), getLang(R.string.card_taxes),
                    getLang(R.string.card_prices), getLang(R.string.card_company_branches), getLang(R.string.card_printers), getLang(R.string.card_notes),
                    getLang(R.string.card_notes_orders), getLang(R.string.card_appointments), getLang(R.string.types_appointments), getLang(R.string.smart_input), getLang(R.string.barcode_printer), getLang(R.string.card_cost),
                    getLang(R.string.card_currencies), getLang(R.string.exchange_rates_bulletin), getLang(R.string.offers_materials),
                    getLang(R.string.card_users), getLang(R.string.accounting_patterns_management)};

            // With isOneWindow three employee entries are appended, and with isAdminEnabled three
            // more follow, giving 29, 32 or 35 entries.
            if (DbOptions.isOneWindow) {
                String empCardGUIDs[] = {"card_employees", "card_salary_system", "card_permanences"};
                String empCards[] = {getLang(R.string.card_employees), getLang(R.string.calculating_salary_system),
                        getLang(R.string.card_permanences)};

                cardGUIDs = concatArrays(cardGUIDs, empCardGUIDs);
                cards = concatArrays(cards, empCards);
            }

            if (DbOptions.isAdminEnabled()) {
                String manafeatCardGUIDs[] = {"reviews", "revisions_report", "card_patients"};
                String manafeatCards[] = {getLang(R.string.reviews), getLang(R.string.reviews_report),
                        getLang(R.string.card_patients)};

                cardGUIDs = concatArrays(cardGUIDs, manafeatCardGUIDs);
                cards = concatArrays(cards, manafeatCards);
            }

            cardList = (ListView) findViewById(R.id.listUserCards);
            ListItemAdapter mAdapter = new ListItemAdapter(this, guid, cards, cardGUIDs, null, true);
            cardList.setAdapter(cardsListAdapter = mAdapter);
        } catch (Exception e) {
            ArbGlobal.addError("Acc199", e);
        }
    }

    public final void loadGeneralList() {
        ListView generalList;

        try {
            // The 16 GUIDs and 16 labels pair by index; the isOneWindow and activation-mode blocks
            // append one and three more pairs.
            String[] generalGUIDs = {"confidentiality", "sync", "setting", "merger_and_send_billing",
                    "merger_and_send_user_billing", "appointments", "state_table", "customer_screen",
                    "search_window", "allow_price_change", "show_cost_prices_materials", "balances_screen", "allow_discount", "allow_extra", "allow_futures", "allow_sale_none_material"};
            String[] generals = {getLang(R.string.confidentiality), getLang(R.string.sync), getLang(R.string.acc_setting),
                    getLang(R.string.merger_and_send_billing), getLang(R.string.merge_all_users), getLang(R.string.appointments), getLang(R.string.state_tables), getLang(R.string.customer_screen),
                    getLang(R.string.search_window), getLang(R.string.allow_price_change), getLang(R.string.show_cost_prices_materials),
                    getLang(R.string.show_balances_accounts_screen),
                    getLang(R.string.allow_discount), getLang(R.string.allow_extra), getLang(R.string.allow_sell_futures), getLang(R.string.allow_sale_material_found_warehouse)};

            if (DbOptions.isOneWindow) {
                String empGeneralGUIDs[] = {"employee_permanence"};
                String empGenerals[] = {getLang(R.string.employee_permanence)};

                generalGUIDs = concatArrays(generalGUIDs, empGeneralGUIDs);
                generals = concatArrays(generals, empGenerals);
            }

            if (AppSettings.isActivationMode()) {
                String manafeatGeneralGUIDs[] = {"activation_options", "activation_report", "activation_movement_report"};
                String manafeatGenerals[] = {
                        getLang(R.string.activation_manager), getLang(R.string.activation_report),
                        getLang(R.string.activation_record)
                };

                generalGUIDs = concatArrays(generalGUIDs, manafeatGeneralGUIDs);
                generals = concatArrays(generals, manafeatGenerals);
            }

            generalList = (ListView) findViewById(R.id.listUserGeneral);
            ListItemAdapter mAdapter = new ListItemAdapter(this, guid, generals, generalGUIDs, null, false);
            generalList.setAdapter(generalListAdapter = mAdapter);
        } catch (Exception e) {
            ArbGlobal.addError("Acc833", e);
        }
    }

    public final void loadReportList() {
        ListView reportsList;

        try {
            // reportsGUIDs, reports and groups are three parallel arrays that start with one
            // Accounts-group entry, and each block below appends its items plus the same number of
            // group labels. For example appType 1 with isOneWindow gives 1 + 9 + 16 + 1 = 27
            // entries.
            String[] reportsGUIDs = {"report_graph"};
            String[] reports = {getLang(R.string.graph_report)};
            String[] groups = {getLang(R.string.accounts)};

            if (AppSettings.appType == 1
                    || AppSettings.appType == 11) {
                String posReportsGUIDs[] = {"sales_report", "materials_report",
                        "bills_report", "users_report", "bond_report", "bond_movement_report_pos", "tax_pos_report",
                        "recycle_bin_pos_report", "allow_cancel_order"};
                String posReports[] = {getLang(R.string.sales_report), getLang(R.string.materials_report),
                        getLang(R.string.parts_report), getLang(R.string.users_report), getLang(R.string.bonds_report),
                        getLang(R.string.bond_movement_report), getLang(R.string.vat_report), getLang(R.string.recycle_bin),
                        getLang(R.string.allowing_cancellation_orders)};

                reportsGUIDs = concatArrays(reportsGUIDs, posReportsGUIDs);
                reports = concatArrays(reports, posReports);

                // The count 9 equals the length of posReportsGUIDs, which keeps groups aligned
                // with reports.
                groups = repeatAndAppend(groups, getLang(R.string.pos), 9);
            }

            if (AppSettings.appType == 1
                    || AppSettings.appType == 12
                    || AppSettings.appType == 15) {
                String accReportsGUIDs[] = {"account_statement", "balances_customers", "daily_movement_report",
                        "article_movement_report", "materials_inventory_report", "materials_profits_report",
                        "bills_profits_report", "sales_bill_report", "tax_bill_report", "report_ledger", "bond_movement_report_pos", "tax_bond_report",
                        "trial_balance", "final_accounts", "record_usage_status", "recycle_bin_report"};
                String accReports[] = {getLang(R.string.account_statement), getLang(R.string.balances_customers),
                        getLang(R.string.daily_movement_report), getLang(R.string.article_movement_report),
                        getLang(R.string.materials_inventory_report), getLang(R.string.materials_profits_report),
                        getLang(R.string.bills_profits_report), getLang(R.string.bills_report),
                        getLang(R.string.vat_report_department_accounting), getLang(R.string.report_ledger), getLang(R.string.bond_movement_report), getLang(R.string.bond_tax_report),
                        getLang(R.string.trial_balance), getLang(R.string.final_accounts), getLang(R.string.record_usage_status), getLang(R.string.recycle_bin)};

                reportsGUIDs = concatArrays(reportsGUIDs, accReportsGUIDs);
                reports = concatArrays(reports, accReports);

                // The count 16 equals the number of account report entries appended just above.
                groups = repeatAndAppend(groups, getLang(R.string.accounts), 16);
            }

            if (DbOptions.isOneWindow) {
                String empReportsGUIDs[] = {"permanence_report"};
                String empReports[] = {getLang(R.string.permanence_report)};

                reportsGUIDs = concatArrays(reportsGUIDs, empReportsGUIDs);
                reports = concatArrays(reports, empReports);

                groups = repeatAndAppend(groups, getLang(R.string.human_resources), 1);
            }

            reportsList = (ListView) findViewById(R.id.listUserReports);
            // Unlike the other five lists, this adapter receives the groups array instead of null.
            ListItemAdapter mAdapter = new ListItemAdapter(this, guid, reports, reportsGUIDs, groups, false);
            reportsList.setAdapter(reportsListAdapter = mAdapter);
        } catch (Exception e) {
            ArbGlobal.addError("Acc203", e);
        }
    }

    @Override
    public final void addItem() {
        // While the fixed-GUID record is loaded adminCheck is disabled, and adding a new card from
        // that state is refused with a message.
        if (!adminCheck.isEnabled()) {
            showMes(R.string.meg_manager_deleted);
            return;
        }

        super.addItem();
    }

    @Override
    public final boolean beforeSave() throws Exception {
        // A device fingerprint may belong to one user only
        if (!mac.equals("")) {
            // guid and mac are concatenated into the where text as quoted literals.
            String whereClause = " GUID <> '" + guid + "' and Mac = '" + mac + "' ";
            // getCount counts other users, excluding this record by GUID, that hold the same Mac;
            // a count of exactly 1 stops the save with a message.
            if (AppDatabase.getInstance().getCount(tableName, whereClause) == 1) {
                showMes(R.string.meg_place_device_fingerprint_user);
                return false;
            }
        }

        // Reached when mac is empty or the count check lets the save go on.
        return super.beforeSave();
    }

    @Override
    public final void bindExtraValues(ArbDbStatement statement, int index) {
        //Address,MaxDiscRate,Password
        try {
            // Each bind pre-increments index, so the first value goes at the position after the
            // one passed in; for example index 4 puts Address at 5 and BanPrice at 19.
            statement.bindStr(++index, addressEdit.getStr());
            statement.bindDouble(++index, maxDiscRateEdit.getDouble());
            // The password is trimmed, encrypted and trimmed again; an insert has no fixed-text
            // check, so whatever the box holds is what gets stored.
            statement.bindStr(++index, AppDatabase.encrypt(passwordEdit.getStr().trim()).trim());
            statement.bindGuid(++index, printersEdit.getGUID());
            statement.bindGuid(++index, storesEdit.getGUID());
            statement.bindGuid(++index, costEdit.getGUID());
            statement.bindGuid(++index, branchEdit.getGUID());
            statement.bindStr(++index, mac);
            statement.bindBool(++index, adminCheck.isChecked());
            statement.bindBool(++index, customizationCheck.isChecked());
            statement.bindBool(++index, showPatternsOnlyCheck.isChecked());
            statement.bindBool(++index, offlineWorkOnlyCheck.isChecked());
            statement.bindInt(++index, typeSpinner.getIndex());
            // Spinner indexes are shifted down by one when stored and up by one in
            // readExtraFields, so index 0 is stored as -1 and a stored 2 shows index 3.
            statement.bindInt(++index, alertPriceSpinner.getIndex() - 1);
            statement.bindInt(++index, banPriceSpinner.getIndex() - 1);
        } catch (Exception e) {
            ArbGlobal.addError("Acc194", e);
        }
    }

    /**
     * The two SET texts differ only by the leading Password parameter, giving 15 or 14 parameters;
     * bindExtraUpdate makes the same choice with the same test and binds in this order.
     */
    @Override
    public final String extraUpdateSet() {
        // The placeholder GUID in the password field means the stored password is kept
        if (!passwordEdit.getStr().equals("{85AE6C66-8EC0-4979-9F2F-3EC667E0666E}"))
            return ", Password = ?, Address = ?, MaxDiscRate = ?, " +
                    "PrinterGUID = ?, StoreGUID = ?, CostGUID = ?, BranchGUID = ?, " +
                    "Mac = ?, IsAdmin = ?, IsUserCustomization = ?, IsShowPatternsOnly = ?, IsOfflineWorkOnly = ?, Type = ?, AlertPrice = ?, BanPrice = ? ";
        else
            return ", Address = ?, MaxDiscRate = ?, PrinterGUID = ?, StoreGUID = ?, CostGUID = ?, BranchGUID = ?, " +
                    "Mac = ?, IsAdmin = ?, IsUserCustomization = ?, IsShowPatternsOnly = ?, IsOfflineWorkOnly = ?, Type = ?, AlertPrice = ?, BanPrice = ? ";
    }

    @Override
    public final int bindExtraUpdate(ArbDbStatement statement, int index) {
        try {
            // Uses the same fixed-text test as extraUpdateSet, so Password is bound first only
            // when that SET text lists it; both then continue with Address through BanPrice.
            if (!passwordEdit.getStr().equals("{85AE6C66-8EC0-4979-9F2F-3EC667E0666E}"))
                statement.bindStr(++index, AppDatabase.encrypt(passwordEdit.getStr().trim()).trim());

            statement.bindStr(++index, addressEdit.getStr());
            statement.bindDouble(++index, maxDiscRateEdit.getDouble());
            statement.bindGuid(++index, printersEdit.getGUID());
            statement.bindGuid(++index, storesEdit.getGUID());
            statement.bindGuid(++index, costEdit.getGUID());
            statement.bindGuid(++index, branchEdit.getGUID());
            statement.bindStr(++index, mac);
            statement.bindBool(++index, adminCheck.isChecked());
            statement.bindBool(++index, customizationCheck.isChecked());
            statement.bindBool(++index, showPatternsOnlyCheck.isChecked());
            statement.bindBool(++index, offlineWorkOnlyCheck.isChecked());
            statement.bindInt(++index, typeSpinner.getIndex());
            statement.bindInt(++index, alertPriceSpinner.getIndex() - 1);
            statement.bindInt(++index, banPriceSpinner.getIndex() - 1);

        } catch (Exception e) {
            ArbGlobal.addError("Acc195", e);
        }

        // Returns the last index used, so the caller can bind further parameters after these; for
        // example index 3 returns 18 when the password is included and 17 when it is not.
        return index;
    }

    @Override
    public final void onRecordSaved(String parentGuid) {
        try {
            // All UserPower rows for the saved user are deleted before the adapters save, so rows
            // from an earlier save do not remain; parentGuid is inserted as a quoted literal.
            String strSQL = "delete from UserPower where ParentGUID = '" + parentGuid + "'";
            AppDatabase.getInstance().execSQL(strSQL);

            // If any adapter is null or throws, the exception is logged as Acc198 and the adapters
            // after it are not called.
            ordersListAdapter.savePermissions(parentGuid);
            cardsListAdapter.savePermissions(parentGuid);
            billsListAdapter.savePermissions(parentGuid);
            bondsListAdapter.savePermissions(parentGuid);
            reportsListAdapter.savePermissions(parentGuid);
            generalListAdapter.savePermissions(parentGuid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc198", e);
        }
    }

    @Override
    public final void readExtraFields(ArbDbCursor rs) {
        try {
            addressEdit.setText(rs.getStr("Address"));
            maxDiscRateEdit.setPrice(rs.getDouble("MaxDiscRate"));
            // The stored password is not shown; both boxes get the same fixed text, which keeps
            // validateInput's comparison passing and tells extraUpdateSet to leave Password out.
            passwordEdit.setText("{85AE6C66-8EC0-4979-9F2F-3EC667E0666E}");
            confirmPasswordEdit.setText("{85AE6C66-8EC0-4979-9F2F-3EC667E0666E}");
            printersEdit.setGUID(rs.getGuid("PrinterGUID"));
            storesEdit.setGUID(rs.getGuid("StoreGUID"));
            costEdit.setGUID(rs.getGuid("CostGUID"));
            branchEdit.setGUID(rs.getGuid("BranchGUID"));

            mac = rs.getStr("Mac");

            adminCheck.setChecked(rs.getBool("IsAdmin"));
            customizationCheck.setChecked(rs.getBool("IsUserCustomization"));
            showPatternsOnlyCheck.setChecked(rs.getBool("IsShowPatternsOnly"));
            offlineWorkOnlyCheck.setChecked(rs.getBool("IsOfflineWorkOnly"));

            typeSpinner.setIndex(rs.getInt("Type"));
            // Adds one to undo the minus one applied when binding.
            alertPriceSpinner.setIndex(rs.getInt("AlertPrice") + 1);
            banPriceSpinner.setIndex(rs.getInt("BanPrice") + 1);
            // Disables the admin box only for the record whose GUID equals this fixed constant;
            // validateInput and addItem then read that state.
            adminCheck.setEnabled(!"8DC7CE8C-0271-4CD9-B2DD-89FD4D713CF2".equals(rs.getGuid("GUID")));

            // Runs after mac is read so the icon matches the stored fingerprint.
            refreshFingerprintState();
        } catch (Exception e) {
            ArbGlobal.addError("Acc192", e);
        }
    }
}
