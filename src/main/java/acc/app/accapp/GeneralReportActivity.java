/*
 * Base screen for report options, built on CheckBoxList. onCreate inflates the layout from
 * getLayoutId, wires the title, favorites, OK and cancel buttons, and calls startReport.
 * startReport sets up the date and user edits, calls the onOptionsLoaded hook, and builds one
 * checkbox per option with a non-zero value, restoring each state from DbOptions under prefix +
 * "_" + name. Query helpers such as dateFilter, guidFilter, userFilter, sourceFilter and
 * accountTreeFilter return SQL fragments and push their bound values onto args or args2 in the
 * order of their ? marks. showReport then packs the SQL and values into an Intent for the preview
 * screen.
 */
package acc.app.accapp;

import app.main.AppSettings;
import app.main.ContextMenuHelper;
import app.main.SaveReportThread;
import app.main.Strings;

import acc.app.accapp.ReportOptions.ReportOption;
import acc.app.acclib.AccountsEdit;
import acc.app.acclib.CalendarEdit;
import acc.app.acclib.CostEdit;
import acc.app.acclib.CurrencySpinner;
import acc.app.acclib.CustomersEdit;
import acc.app.acclib.GroupsEdit;
import acc.app.acclib.MaterialsEdit;
import acc.app.acclib.TablesEdit;
import acc.app.acclib.UsersEdit;
import acc.app.acclib.WaitersEdit;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BarcodeResult;
import account.db.arbdatabase.CheckBoxList;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.util.ArrayList;
import java.util.Calendar;

public class GeneralReportActivity extends CheckBoxList {

    /**
     * Set in startReport; beginQuery reads both, so it depends on startReport having run.
     */
    public CalendarEdit startDateEdit, endDateEdit;

    /**
     * Stays null when loadUsers fails to find or load it; userFilter treats null as no user
     * chosen.
     */
    public UsersEdit usersEdit;

    /**
     * The all-zero GUID means nothing was passed in; readIntentGuids replaces these only with
     * intent extras that are non-empty and not all-zero.
     */
    public String cardGuid = "00000000-0000-0000-0000-000000000000";
    public String billGuid = "00000000-0000-0000-0000-000000000000";
    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public String materialGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * startPreview sends these as caption extras. beginQuery fills the dates, and the apply*Filter
     * methods fill the others only when something matches, so earlier values are never cleared.
     */
    public String reportType = "", searchText = "", filterName = "", currencyName = "", costName = "", dateFrom = "", dateTo = "";
    public boolean useLatinLayout = false;
    /**
     * Set in onCreate from the preview_prices_report permission; when false, addBoolOption gives
     * its option value 0, and that option gets no checkbox.
     */
    public boolean previewPrices = true;

    /**
     * The base returns -1, so onCreate's getString(getTitleId()) throws unless a subclass returns
     * a real string id; the exception is caught and logged as Acc969.
     */
    public int getTitleId() {
        return -1;
    }

    /**
     * onCreate inflates this id; the base -1 fails the same way, so subclasses supply their
     * layout.
     */
    public int getLayoutId() {
        return -1;
    }

    public final String getLangText(int id) {
        return (this.getLang(id));
    }

    /**
     * Hook that runs at the start of onCreate's try block, before the content view is set.
     */
    public void onPreSetup() {

    }

    /**
     * Loads the visible POS patterns as report-source checkboxes. This is the only query, the bill
     * query is empty, and no bill box is pre-checked.
     */
    public final void loadPosSources() {
        String query;

        query = " select GUID, " + AppDatabase.getNameField() + " as Name from PosPatterns  where IsView = 1 ";

        if (!AppSettings.isAdmin) {
            if (AppSettings.currentUser.restrictPermissions) {
                // For restricted non-admins, posPatternGuids is appended as it stands after "GUID
                // in", so it must already be a complete SQL list; an empty string leaves the query
                // unfiltered.
                if (!AppSettings.posPatternGuids.equals("")) {
                    query = Strings.builder(query, " and GUID in ").append(AppSettings.posPatternGuids).toString();
                }
            }
        }

        // The CASE sorts Type 0 as 100, so it comes after every other type; types 0, 1, 2 list as
        // 1, 2, then 0, each by Ord and Number.
        query = Strings.concat(query,
                " order by  case Type \tWhen 0 then 100 \telse Type  end, Ord, Number ");

        loadCheckBoxes(AppDatabase.getDatabase(), query,
                "",
                false, R.id.layout_options_add, R.string.source_report);
    }

    /**
     * Builds up to two source queries, bond patterns when fillDoc is set and bill patterns when
     * fillBill is set, and loads both as checkboxes; a disabled query is left as "".
     */
    public final void loadSourceReports(String sqlWhere, boolean fillBill, boolean fillDoc, boolean checkBill) {
        String queryBill;

        // checkBill is kept only for admins, unrestricted users, or users who may view
        // entry_bonds; otherwise it becomes false whatever the caller passed.
        checkBill = checkBill && (AppSettings.isAdmin || !AppSettings.currentUser.restrictPermissions || AppSettings.canView("entry_bonds"));

        String queryDoc;

        if (fillDoc) {
            queryDoc = " select GUID, " + AppDatabase.getNameField() + " as Name from BondsPatterns  where IsView = 1 ";

            if (!AppSettings.isAdmin && AppSettings.currentUser.restrictPermissions) {
                // Bond patterns are limited by billsPatternGuids, the same list that limits the
                // bill patterns below.
                if (!AppSettings.billsPatternGuids.equals("")) {
                    queryDoc = Strings.builder(queryDoc, " and GUID in ").append(AppSettings.billsPatternGuids).toString();
                }
            }

            // Outside one-window mode, bond patterns of Type 3 and 5 are left out.
            if (!DbOptions.isOneWindow) {
                queryDoc = Strings.concat(queryDoc, " and (Type <> 3 and Type <> 5) ");
            }

            queryDoc = Strings.concat(queryDoc, " order by Type, Ord, Number ");
        }else{
            queryDoc = "";
        }

        if (fillBill) {
            // Bill patterns with IsNotPostWarehouses set are always excluded.
            queryBill = " select GUID, " + AppDatabase.getNameField() + " as Name from BillsPatterns  where IsView = 1 and IsNotPostWarehouses = 0 ";

            if (!AppSettings.isAdmin && AppSettings.currentUser.restrictPermissions) {
                if (!AppSettings.billsPatternGuids.equals("")) {
                    queryBill = Strings.builder(queryBill, " and GUID in ").append(AppSettings.billsPatternGuids).toString();
                }
            }

            // sqlWhere is appended as a raw condition after " and "; an empty string adds nothing.
            if (!sqlWhere.equals("")) {
                queryBill = Strings.concatThree(queryBill, " and ", sqlWhere);
            }

            queryBill = Strings.concat(queryBill,
                    " order by  case Type \tWhen 0 then 100 \telse Type  end, Ord, Number ");
        }else{
            queryBill = "";
        }

        loadCheckBoxes(AppDatabase.getDatabase(), queryDoc,
                queryBill,
                checkBill, R.id.layout_options_add, R.string.source_report);
    }

    public void onOptionsLoaded() {
    }

    /**
     * Handles two request codes. Code 6 reads a scan from the "SCAN_RESULT" extra, and code 15
     * saves a report design. Any exception is logged as Acc347.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 6) {
                if (resultCode == RESULT_OK) {
                    String barcodeStr = data.getStringExtra("SCAN_RESULT");
                    // A missing extra makes trim() throw, and the catch below logs it.
                    BarcodeResult barcode = AppDatabase.parseBarcode(barcodeStr.trim());
                    onBarcodeScanned(barcode);

                    // The scan goes to onBarcodeScanned first; saveOnResult then saves the options
                    // only when the parsed code is non-empty.
                    saveOnResult(false, barcode);
                } else if (resultCode == RESULT_CANCELED) {
                    AppDatabase.showMessage(R.string.cancel_barcode);
                }
            }
            if (requestCode == 15) {
                if (resultCode == RESULT_OK) {
                    // The index chosen by reportKind selects the report name passed to
                    // ReportHelper.
                    int index = DbOptions.getIndexValue(reportKind);
                    DbConfig dbConfig = AppDatabase.dbConfig;
                    // The design is the default one when printerReportsDef is the all-zero GUID, and is
                    // looked up by printerReportsDef otherwise. The same choice feeds both the report
                    // name and the saved design.
                    ReportHelper.saveReport(GeneralReportActivity.this, data, ReportHelper.getReportName(index, "ReportGeneral", DbOptions.printerReportsDef.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.getDefaultDesign() : AppDatabase.getDesign(DbOptions.printerReportsDef)), DbOptions.printerReportsDef.equals("00000000-0000-0000-0000-000000000000") ? AppDatabase.getDefaultDesign() : AppDatabase.getDesign(DbOptions.printerReportsDef));
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc347", ex);
        }
    }

    /**
     * Every exception is swallowed, so a layout without editUsers leaves usersEdit null or
     * unloaded and the report simply has no user filter.
     */
    public void loadUsers(View view) {
        try {
            this.usersEdit = (UsersEdit) view.findViewById(R.id.editUsers);
            usersEdit.load(this);
        } catch (Exception ex) {
        }
    }

    /**
     * Sets up the date range and users, runs the onOptionsLoaded hook, then builds the option
     * checkboxes. reportOptions must be filled by then; otherwise the loop fails and the error is
     * logged as Acc295.
     */
    public void startReport(View view) {
        this.startDateEdit = (CalendarEdit) view.findViewById(R.id.editStartDate);
        this.startDateEdit.attach(this);

            // The start date defaults to DbOptions.beginningDate.
            this.startDateEdit.setDate(DbOptions.beginningDate);

        this.endDateEdit = (CalendarEdit) view.findViewById(R.id.editEndDate);
        this.endDateEdit.attach(this);

        // In print-barcode mode the start date becomes today at 00:00 instead, both tags are
        // cleared, and the end date is reset.
        if (DbOptions.isPrintBarcode) {
            startDateEdit.setTag(null);
            endDateEdit.setTag(null);
            // Start date is set to today.
            try {
                Calendar now = Calendar.getInstance();
                startDateEdit.setYearMonthDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                startDateEdit.hour = 0;
                startDateEdit.minute = 0;
            } catch (Exception ex) {
                ArbGlobal.addError("DB105", ex);
            }
            endDateEdit.reset();
        }

        loadUsers(view);

        // Runs after the edits exist and before the options are read, so a subclass can fill or
        // adjust reportOptions here.
        onOptionsLoaded();

        try {
            restartButtonMain();

            LinearLayout optionsLayout = (LinearLayout) findViewById(R.id.layout_options);

            // values and names hold one slot per option, and an option with value 0 (a header, or
            // a bool option hidden by previewPrices) gets "" in both. getPartMain builds its boxes
            // from these arrays.
            String[] values = new String[reportOptions.length];
            String[] names = new String[reportOptions.length];

            for (int i = 0; i < reportOptions.length; i++) {
                if (reportOptions[i].value == 0.0) {
                    values[i] = "";
                    names[i] = "";
                } else {
                    values[i] = reportOptions[i].name;
                    names[i] = getLang(reportOptions[i].nameId);
                }
            }

            optionsLayout.addView(getPartMain(AppDatabase.getText(R.string.view_option), values, names, false, false));

            for (int i = 0; i < reportOptions.length; i++) {
                if (reportOptions[i].value != 0.0) {
                    // The box is looked up by the localized name for both keys; saveOptions uses
                    // the same pair, so the saved and restored states stay matched.
                    CompoundButton part = getCheckBoxPart(getLang(reportOptions[i].nameId), getLang(reportOptions[i].nameId));
                    if (part != null) {
                        // The saved state is keyed by prefix + "_" + name, and the option's
                        // checked field (true by default from addOption) is used when nothing is
                        // saved.
                        part.setChecked(DbOptions.getBoolOption(prefix + "_" + reportOptions[i].name, reportOptions[i].checked));
                        part.setEnabled(reportOptions[i].enabled);
                    }
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc295", ex);
        }
    }

    /**
     * Sets the layout colours and language and wires the menu, save and restart icons. It then
     * copies four GUIDs from the intent extras.
     */
    public final void readIntentGuids() {
            try {
                setLayoutColorAndLang();

                ((ImageView) this.findViewById(R.id.imageMenu)).setOnClickListener(new BaseActivity.MenuClickListener());
                ((ImageView) this.findViewById(R.id.imageSave)).setOnClickListener(new SaveClickListener());
                ((ImageView) this.findViewById(R.id.imageRestart)).setOnClickListener(new ResetClickListener());
            } catch (Exception ex) {
                ArbGlobal.addError("Acc238", ex);
            }

            if (gravityTextView(R.id.layoutReports)) {
                ((TextView) this.findViewById(R.id.textOption)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            try {
                // Bundle.getString returns null for a missing key, and equals then throws. Each
                // extra has its own try block, so a missing key skips only that extra and its
                // field keeps the all-zero GUID.
                if (getIntent().getExtras() != null) {
                    String temp = getIntent().getExtras().getString("AccountGUID");

                    if (!temp.equals("") && !temp.equals("00000000-0000-0000-0000-000000000000")) {
                        accountGuid = temp;
                    }

                    ArbGlobal.addMes("accountHoldGUID: " + accountGuid);
                }
            } catch (Exception ex) {
            }

            try {
                if (getIntent().getExtras() != null) {
                    String temp = getIntent().getExtras().getString("GUID");

                    if (!temp.equals("") && !temp.equals("00000000-0000-0000-0000-000000000000")) {
                        cardGuid = temp;
                    }

                    ArbGlobal.addMes("cardHoldGUID: " + cardGuid);
                }
            } catch (Exception ex) {
            }

            try {
                if (getIntent().getExtras() != null) {
                    String temp = getIntent().getExtras().getString("BillGUID");

                    if (!temp.equals("") && !temp.equals("00000000-0000-0000-0000-000000000000")) {
                        billGuid = temp;
                    }

                    ArbGlobal.addMes("billHoldGUID: " + billGuid);
                }
            } catch (Exception ex) {
            }

            try {
                if (getIntent().getExtras() != null) {
                    String temp = getIntent().getExtras().getString("MaterialGUID");

                    if (!temp.equals("") && !temp.equals("00000000-0000-0000-0000-000000000000")) {
                        materialGuid = temp;
                    }

                    ArbGlobal.addMes("materialHoldGUID: " + materialGuid);
                }
            } catch (Exception ex) {
            }
    }

    /**
     * Order: the subclass hook, then the content view, permissions, inflation of the report
     * layout, button wiring, startReport, adding the layout, and loading the saved settings. The
     * intent GUIDs are read last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            onPreSetup();

            // The landscape or portrait layout is chosen from DbOptions.
            if (DbOptions.isScreenLandscape) {
                this.setContentView(R.layout.general_report_landscape);
            } else {
                this.setContentView(R.layout.general_report_portrait);
            }

            previewPrices = AppSettings.canView("preview_prices_report");

            useLatinLayout = DbOptions.isMsSqlFeatureTwo();

            LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.layout_button);

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(getLayoutId(), null);

            LinearLayout layoutReportMain = (LinearLayout) view.findViewById(R.id.layout_report_main);

            String titleText = getString(getTitleId());

            TextView textTitle = (TextView) this.findViewById(R.id.textTitle);
            textTitle.setText(titleText);
            textTitle.setOnClickListener(new BaseActivity.TitleClickListener());
            textTitle.setOnLongClickListener(new BaseActivity.TitleLongClickListener());

            ImageView imageViewRF = (ImageView) this.findViewById(R.id.imageFavorites);
            imageViewRF.setOnClickListener(new BaseActivity.FavoritesClickListener());
            imageViewRF.setOnLongClickListener(new BaseActivity.FavoritesLongClickListener());

            int appType = AppSettings.appType;
            // The favorites bar is shown only for app types 1, 11 and 12.
            if (appType == 1 || appType == 12 || appType == 11) {
                View v = this.findViewById(R.id.layoutFavorites);
                v.setVisibility(View.VISIBLE);
            }

            ArbDbButton okButton = (ArbDbButton) view.findViewById(R.id.arb_db_buttonOK);
            okButton.setImage(R.drawable.but_ok);
            okButton.setOnClickListener(new OkClickListener());
            okButton.setOnLongClickListener(new OkLongClickListener());
            ArbDbButton cancelButton = (ArbDbButton) view.findViewById(R.id.arb_db_buttonCancel);
            cancelButton.setOnClickListener(new BaseActivity.MenuClickListener());
            cancelButton.setOnLongClickListener(new MenuLongClickListener());
            cancelButton.setImage(R.drawable.but_cancel);

            this.startReport(view);

            mainLayout.addView(layoutReportMain);

            // Loads the saved layout settings with both flags false. The save icon passes true for
            // the first flag and the reset dialog true for the second.
            SettingsActivity.loadLayoutSettingsAsync(this, R.id.layout_setting, prefix, false, false);

            // Resets the end date after startReport and the settings load.
            endDateEdit.reset();

            gravityTextView(R.id.layout_setting);

            readIntentGuids();

        } catch (Exception ex) {
            ArbGlobal.addError("Acc969", ex);
        }
    }

    /**
     * initOptions sizes this array, and each add*Option fills the next slot. The count must equal
     * the number of adds: an extra add throws an out-of-bounds error, and a missing one leaves a
     * null slot that the loops over reportOptions.length dereference.
     */
    public ReportOption[] reportOptions;
    public int optionIndex = -1;
    /**
     * Passed to DbOptions.getIndexValue when a report design is saved.
     */
    public boolean reportKind = false;

    public final void initOptions(int count) {
        this.optionIndex = -1;
        reportOptions = new ReportOption[count];
    }

    /**
     * Adds an option with checked set to true. A value of 0.0 means no checkbox and no saved
     * state. The wrappers fix the type: 2 selection, 4 checkable, 5 text, 7 header, 8 list, 9 sub.
     */
    public final ReportOption addOption(double value, String name, int reportInt, int nameId) {
        this.optionIndex++;
        reportOptions[optionIndex] = new ReportOption();
        reportOptions[optionIndex].name = name;
        reportOptions[optionIndex].nameId = nameId;
        reportOptions[optionIndex].value = value;
        reportOptions[optionIndex].type = reportInt;
        reportOptions[optionIndex].checked = true;
        return reportOptions[optionIndex];
    }

    /**
     * A text option with value 1.0 when prices may be previewed and 0.0 otherwise, so without the
     * permission it gets no checkbox.
     */
    public final ReportOption addBoolOption(String name, int nameId) {
        double val = 1.0;
        if (!this.previewPrices) {
            val = 0.0;
        }
        return addTextOption(val, name, nameId);
    }

    public final ReportOption addSubOption(double checkValue, String name, int nameId) {
        return addOption(checkValue, name, 9, nameId);
    }

    public final ReportOption addSelectionOption(double checkValue, String name, int nameId) {
        return addOption(checkValue, name, 2, nameId);
    }

    public final ReportOption addCheckableOption(String name, int nameId) {
        return addOption(1.0, name, 4, nameId);
    }

    /**
     * Value 0.0, so the header takes a blank slot in startReport's arrays and gets no checkbox.
     */
    public final void addHeaderOption(String title) {
        addOption(0.0, title, 7, androidx.appcompat.R.id.none);
    }

    public final ReportOption addListOption(double checkValue, String name, int nameId) {
        return addOption(checkValue, name, 8, nameId);
    }

    public final ReportOption addTextOption(double checkValue, String name, int nameId) {
        return addOption(checkValue, name, 5, nameId);
    }

    /**
     * Returns the stored checked flag, which saveOptions updates from the box, not the box's live
     * state; an unknown name gives false.
     */
    public final boolean isOptionChecked(String name) {
        try {
            ReportOption option = findOption(name);
            if (option == null) {
                return false;
            } else {
                return option.checked;
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc295", ex);
        }
        return false;
    }

    // Shows a message and returns true when no report source is checked.
    public final boolean isNoSourceChecked() {
        try {
            // sourceNames and sourceGroups are the checkbox keys of the loaded report sources.
            for (int i = 0; i < sourceNames.length; i++) {
                CompoundButton part = getCheckBoxPart(sourceNames[i], sourceGroups[i]);
                if (part != null && part.isChecked()) {
                    return false;
                }
            }
            AppDatabase.showMessage(R.string.mes_please_check_sources_report);
            return true;
        } catch (Exception ex) {
            ArbGlobal.addError("DB214", ex);
            return true;
        }
    }

    /**
     * A chosen customer takes precedence over an account for the search caption. Currency and cost
     * captions are set independently; the currency counts as chosen when its GUID is not all-zero.
     */
    public final void applyCustomerFilter(CustomersEdit customers, AccountsEdit accounts, CurrencySpinner editCur, CostEdit editCost) {
        if (customers != null && !customers.isEmpty()) {
            this.searchText = customers.getName();
            this.filterName = this.getLang(customers.getTitle());
        } else if (accounts != null && !accounts.isEmpty()) {
            this.searchText = accounts.getName();
            this.filterName = this.getLang(R.string.account);
        }
        if (editCur != null && !editCur.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
            this.currencyName = editCur.getName();
        }
        if (editCost != null && !editCost.isEmpty()) {
            this.costName = editCost.getName();
        }
    }

    /**
     * Precedence for the search caption: customer, then waiter, then table; only the first
     * non-empty edit is used.
     */
    public final void applyWaiterFilter(CustomersEdit customers, WaitersEdit waiters, TablesEdit tables) {
        if (customers != null && !customers.isEmpty()) {
            this.searchText = customers.getName();
            this.filterName = this.getLang(customers.getTitle());
        } else if (waiters != null && !waiters.isEmpty()) {
            this.searchText = waiters.getName();
            this.filterName = this.getLang(R.string.waiter);
        } else if (tables != null && !tables.isEmpty()) {
            this.searchText = tables.getName();
            this.filterName = this.getLang(R.string.table);
        }
    }

    /**
     * Precedence: user, then editor, then waiter.
     */
    public final void applyUserFilter(UsersEdit users, UsersEdit editor, WaitersEdit waiters) {
        if (users != null && !users.isEmpty()) {
            this.searchText = users.getName();
            this.filterName = this.getLang(R.string.user);
        } else if (editor != null && !editor.isEmpty()) {
            this.searchText = editor.getName();
            this.filterName = this.getLang(R.string.editor);
        } else if (waiters != null && !waiters.isEmpty()) {
            this.searchText = waiters.getName();
            this.filterName = this.getLang(R.string.waiter);
        }
    }

    /**
     * Group takes precedence over material; currency and cost are handled as in
     * applyCustomerFilter.
     */
    public final void applyMaterialFilter(GroupsEdit groups, MaterialsEdit materials, CurrencySpinner editCur, CostEdit editCost) {
        if (groups != null && !groups.isEmpty()) {
            this.searchText = groups.getName();
            this.filterName = this.getLang(R.string.group);
        } else if (materials != null && !materials.isEmpty()) {
            this.searchText = materials.getName();
            this.filterName = this.getLang(R.string.material);
        }
        if (editCur != null && !editCur.getGUID().equals("00000000-0000-0000-0000-000000000000")) {
            this.currencyName = editCur.getName();
        }
        if (editCost != null && !editCost.isEmpty()) {
            this.costName = editCost.getName();
        }
    }

    /**
     * Precedence: group, material, waiter, then table.
     */
    public final void applyTableFilter(GroupsEdit groups, MaterialsEdit materials, WaitersEdit waiters, TablesEdit tables) {
        if (groups != null && !groups.isEmpty()) {
            this.searchText = groups.getName();
            this.filterName = this.getLang(R.string.group);
        } else if (materials != null && !materials.isEmpty()) {
            this.searchText = materials.getName();
            this.filterName = this.getLang(R.string.material);
        } else if (waiters != null && !waiters.isEmpty()) {
            this.searchText = waiters.getName();
            this.filterName = this.getLang(R.string.waiter);
        } else if (tables != null && !tables.isEmpty()) {
            this.searchText = tables.getName();
            this.filterName = this.getLang(R.string.table);
        }
    }

    /**
     * Linear search that returns the first option with this exact name, or null when none matches.
     */
    public final ReportOption findOption(String text) {
        for (int i = 0; i < reportOptions.length; i++) {
            if (reportOptions[i].name.equals(text)) {
                return reportOptions[i];
            }
        }
        return null;
    }

    /**
     * Saves the options, which also refreshes the report, then calls saveOnResult with a fresh
     * BarcodeResult; that saves again only if its code is non-empty.
     */
    public void saveAndRefresh(boolean changeYear) {
        saveOptions();
        saveOnResult(changeYear, new BarcodeResult());
    }

    /**
     * Overridable; the base saves the options again only when a barcode code was read.
     */
    public void saveOnResult(boolean changeYear, BarcodeResult barcodeResult) {

        if (!barcodeResult.getCode().equals("")) {
            saveOptions();
        }
    }

    /**
     * Copies each checkbox's state into its option and into DbOptions under prefix + "_" + name.
     * It then hands the whole array to ReportPreview and refreshes the report. Options with value
     * 0 keep their previous checked flag.
     */
    public final void saveOptions() {
        try {

            for (int i = 0; i < reportOptions.length; i++) {
                if (reportOptions[i].value != 0.0) {
                    CompoundButton part = getCheckBoxPart(getLang(reportOptions[i].nameId), getLang(reportOptions[i].nameId));
                    if (part != null) {
                        reportOptions[i].checked = part.isChecked();
                        DbOptions.setBoolOption(this.prefix + "_" + reportOptions[i].name, part.isChecked());
                    }
                }
            }

            ReportPreview.setOptions(reportOptions);
            refreshReport();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc400", ex);
        }
    }

    public void onBarcodeScanned(BarcodeResult barcode) {

    }

    /**
     * Adds the caption extras to an intent already holding the SQL and starts it; changeYear is
     * sent as the "isLatinName" extra.
     */
    public final void startPreview(Intent intent, boolean changeYear) {
        intent.putExtra("typeReport", reportType);
        intent.putExtra("dateFrom", dateFrom);
        intent.putExtra("dateTo", dateTo);
        intent.putExtra("currencyReport", currencyName);
        intent.putExtra("costReport", costName);
        intent.putExtra("searchReport", searchText);
        intent.putExtra("filterNameReport", filterName);
        intent.putExtra("isLatinName", changeYear);

        startActivity(intent);
    }

    /*
     * Shared by the report screens: the values of the report's SQL are bound to its ? in order,
     * args for the rows and args2 for the second query (the balance before the first date, ...).
     */
    public final ArrayList<String> args = new ArrayList<String>();
    /**
     * Bound values for sql2, shipped as the "args2" extra.
     */
    public final ArrayList<String> args2 = new ArrayList<String>();

    /**
     * Reads the date range and starts over the bound values; the name field follows the preview
     * (a long press on OK previews with the other language's names).
     */
    public final String beginQuery(boolean isLatin) {
        // Both lists are cleared so values from an earlier run cannot shift the binding of the new
        // query's ? marks.
        args.clear();
        args2.clear();
        dateFrom = startDateEdit.getDateBegin();
        dateTo = endDateEdit.getDateEnd();
        return isLatin ? AppDatabase.getAltNameField() : AppDatabase.getNameField();
    }

    /**
     * Both bounds are inclusive and added in ? order; dateFrom "A" and dateTo "B" append A then B
     * for " field >= ? and field <= ? ".
     */
    public final String dateFilter(ArrayList<String> values, String field) {
        values.add(dateFrom);
        values.add(dateTo);
        return " and " + field + " >= ? and " + field + " <= ? ";
    }

    /**
     * " and field = ?" for a chosen record; the all-zero GUID (nothing chosen) adds nothing.
     */
    public final String guidFilter(ArrayList<String> values, String field, String guid) {
        if (guid == null || guid.equals("") || guid.equals("00000000-0000-0000-0000-000000000000")) {
            return "";
        }
        values.add(guid);
        return " and " + field + " = ? ";
    }

    /**
     * The chosen user (as maker or editor when the table keeps an editor). As on the POS bond
     * report, app type 7 lists only the current user's records.
     */
    public final String userFilter(ArrayList<String> values, String table, boolean hasEditor) {
        // Up to two clauses. One is for the user chosen in usersEdit, and app type 7 adds one for
        // the logged-in user. Example: app type 7 with a user chosen and hasEditor true gives two
        // OR clauses and four values.
        String filter = "";
        String userGuid = usersEdit == null ? "00000000-0000-0000-0000-000000000000" : usersEdit.getGUID();
        if (!userGuid.equals("00000000-0000-0000-0000-000000000000")) {
            filter += userClause(values, table, hasEditor, userGuid);
        }
        if (AppSettings.appType == 7) {
            filter += userClause(values, table, hasEditor, AppDatabase.userGUID);
        }
        return filter;
    }

    /**
     * Adds one value per ?: one when the table has no editor column, two for the
     * UserGUID/EditorGUID pair.
     */
    public final String userClause(ArrayList<String> values, String table, boolean hasEditor, String userGuid) {
        values.add(userGuid);
        if (!hasEditor) {
            return " and " + table + ".UserGUID = ? ";
        }
        values.add(userGuid);
        return " and (" + table + ".UserGUID = ? or " + table + ".EditorGUID = ?) ";
    }

    /**
     * " and field in (?, ...)" over the checked report sources (loadSourceReports or
     * loadPosSources); null, after a message, when none is checked. The entry-bonds source (the
     * all-zero GUID) stands for entries of no bill or bond; allField names the column that holds
     * the zero GUID for them ("" when the report has no such rows).
     */
    public final String sourceFilter(ArrayList<String> values, String field, String allField) {
        // With no sources loaded the query is not restricted.
        if (guids == null) {
            return "";
        }
        String list = "";
        boolean all = false;
        for (int i = 0; i < guids.length; i++) {
            CompoundButton part = getCheckBoxPart(guids[i], names[i]);
            if (part != null && part.isChecked()) {
                if (guids[i].equals("00000000-0000-0000-0000-000000000000")) {
                    all = true;
                } else {
                    // Builds "?", then "?, ?" and so on, adding one value per checked non-zero
                    // GUID in the same order.
                    list += list.equals("") ? "?" : ", ?";
                    values.add(guids[i]);
                }
            }
        }
        // Nothing checked gives null, and callers must treat null as a signal to stop.
        if (list.equals("") && !all) {
            AppDatabase.showMessage(R.string.mes_please_check_sources_report);
            return null;
        }
        // Example: g1 and g2 checked plus the zero GUID, with allField "X", gives " and (field in
        // (?, ?) or X = ?) " and binds g1, g2 and the zero GUID. With only the zero GUID checked
        // and allField "", it returns "" and the query is left unfiltered.
        String filter = list.equals("") ? "" : field + " in (" + list + ")";
        if (all && !allField.equals("")) {
            values.add("00000000-0000-0000-0000-000000000000");
            filter = filter.equals("") ? allField + " = ?" : filter + " or " + allField + " = ?";
        }
        return filter.equals("") ? "" : " and (" + filter + ") ";
    }

    /**
     * Starts previewClass on sql (and sql2) with the bound values and startPreview's captions.
     */
    public final void showReport(Class<?> previewClass, String sql, String sql2, boolean isLatin,
                                 boolean isRunningBalance, boolean isPreviousBalance) {
        // isLatin reaches startPreview as changeYear, so it ends up in the "isLatinName" extra.
        startPreview(reportIntent(previewClass, sql, sql2, isRunningBalance, isPreviousBalance), isLatin);
    }

    public final Intent reportIntent(Class<?> previewClass, String sql, String sql2,
                                     boolean isRunningBalance, boolean isPreviousBalance) {
        // The bound values are copied into arrays now, so later changes to args or args2 do not
        // affect this intent.
        Intent intent = new Intent(this, previewClass);
        intent.putExtra("sql", sql);
        intent.putExtra("args", args.toArray(new String[0]));
        intent.putExtra("sql2", sql2);
        intent.putExtra("args2", args2.toArray(new String[0]));
        intent.putExtra("isRunningBalance", isRunningBalance);
        intent.putExtra("isPreviousBalance", isPreviousBalance);
        return intent;
    }

    /**
     * " and field in (?, ...)" over the account and all the accounts under it.
     */
    public final String accountTreeFilter(ArrayList<String> values, String field, String accountGuid) {
        // Loads the accounts under accountGuid into the tree. The account itself comes first, then
        // items 0 through lastIndex; lastIndex 1 gives "?, ?, ?".
        account.db.arbdatabase.AccountList tree = new account.db.arbdatabase.AccountList(0);
        tree.loadChildren(0, accountGuid);
        String list = "?";
        values.add(accountGuid);
        for (int i = 0; i <= tree.lastIndex; i++) {
            list += ", ?";
            values.add(tree.items[i].guid);
        }
        return " and " + field + " in (" + list + ") ";
    }

    /**
     * Puts a GUID the screen was opened with (from a report row or a card) into its edit.
     */
    public final void applyIntentGuid(account.db.arbdatabase.GuidEdit edit, String guid) {
        if (edit != null && !guid.equals("00000000-0000-0000-0000-000000000000")) {
            edit.setGUID(guid);
        }
    }

    /**
     * Saves the current layout settings (first flag true) and shows a success message; any
     * exception is ignored.
     */
    public final class SaveClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            try {
                SettingsActivity.loadLayoutSettingsAsync(GeneralReportActivity.this, R.id.layout_setting, GeneralReportActivity.this.prefix, true, false);

                GeneralReportActivity.this.showMes(R.string.meg_save_successfully);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Asks for confirmation in a dialog that back cannot dismiss. OK resets the layout settings to
     * default (second flag true), shows a message and closes the screen; Cancel just cancels the
     * dialog.
     */
    public final class ResetClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeneralReportActivity.this);

                alertDialogBuilder.setMessage(GeneralReportActivity.this.getLang(R.string.meg_sure_settings_reset_default));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(GeneralReportActivity.this.getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        try {
                            SettingsActivity.loadLayoutSettingsAsync(GeneralReportActivity.this, R.id.layout_setting, GeneralReportActivity.this.prefix, false, true);

                            AppDatabase.showMessage(R.string.reset_default);

                            // finish() is overridden below, so this closes through quit().
                            GeneralReportActivity.this.finish();
                        } catch (Exception ex) {
                        }
                    }
                });

                alertDialogBuilder.setNegativeButton(GeneralReportActivity.this.getLang(R.string.acc_cancel), new CancelClickListener());

                AlertDialog alert = alertDialogBuilder.create();

                alert.show();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc713", ex);
            }
        }
    }

    /**
     * A long press on the cancel button opens the context menu; returning true consumes the press
     * so no click follows.
     */
    public final class MenuLongClickListener implements View.OnLongClickListener {

        @Override
        public final boolean onLongClick(View v) {
            new ContextMenuHelper().show(GeneralReportActivity.this, v);
            return true;
        }
    }

    /**
     * Every close, including back and the reset dialog, goes through quit().
     */
    @Override
    public void finish() {
        quit();
    }

    @Override
    public final boolean quit() {
        // When the base quit() reports that it handled the close, the screen is not finished here;
        // otherwise quitFinish() closes it. Either way true is returned.
        if (super.quit()) {
            return true;
        }
        quitFinish();
        return true;
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    /**
     * Disables the button before starting SaveReportThread so repeated taps cannot start a second
     * thread; the thread gets the button and false for the preview flag.
     */
    public final class OkClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            v.setEnabled(false);
            new SaveReportThread(GeneralReportActivity.this, false, v).start();
        }
    }

    /**
     * Same as a tap but passes true to SaveReportThread, and returns true so no click fires after
     * the long press.
     */
    public final class OkLongClickListener implements View.OnLongClickListener {
        @Override
        public final boolean onLongClick(View v) {
            v.setEnabled(false);
            new SaveReportThread(GeneralReportActivity.this, true, v).start();
            return true;
        }
    }
}
