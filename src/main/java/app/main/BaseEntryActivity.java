package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.ArbDBEditTotal;
import account.db.arbdatabase.BaseActivity2;
import account.db.arbdatabase.BillInfo;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.SearchDialogHelper;
import account.db.arbdatabase.SecurityLevel;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Base of the entry screens that edit one record of tableName with its lines (bills, stores
 * transfers, assembly operations, offers). It keeps the record shown (recordGuid, also currentGuid
 * and billGuid) and its number, the list filters, and the save and delete flows:
 * <ul>
 * <li>clickSave checks (canSave: validateInput, isValidForSave, checkDetailsBeforeSave) and saves
 * off the UI thread: a new record through saveNewBill, saveNew, saveAsNew, insertRecord, an existing
 * one through saveBill, saveEdit, saveExisting, updateRecord. Each link is a step a screen may
 * override and continue with super; the base steps only pass. saveDetails follows.</li>
 * <li>performSave and deleteCurrent delete the record for good (a screen removes what hangs on it
 * first); afterDelete and onDeleted then show a new record.</li>
 * </ul>
 */
public abstract class BaseEntryActivity extends BaseActivity2 {

    public static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    public String tableName = "";
    public String defaultTableName = "";
    public String title = "";
    /**
     * The permission key of the screen (a page or pattern id).
     */
    public String securityKey = "";
    public int securityId = 0;

    public String recordGuid = ZERO_GUID;
    public String currentGuid = ZERO_GUID;
    public String billGuid = ZERO_GUID;
    public int currentNumber = 0;
    public String savedGuid = ZERO_GUID;
    public String savedBillGuid = ZERO_GUID;
    public int savedNumber = 0;
    public String editorGuid = ZERO_GUID;
    public String currentCustomerGuid = ZERO_GUID;
    public boolean dirty = false;
    public boolean printing = false;
    public boolean editingEnabled = true;
    public int saveMode = 1;
    public int menuMode = 1;
    public int billColor = 0;

    // The browse list of the records.
    public String whereFilter = "";
    public String listFilter = "";
    public String patternFilter = "";
    public String extraFilter = "";
    public String sortField = "Number";
    public String defaultOrderBy = "Number";
    public String defaultOrderByCol0 = "Date";
    public String defaultOrderByCol1 = "Date";
    public String numberField = "Number";
    public String dateField = "Date";
    public String codeColumn = "Number";
    public String nameColumn = "Notes";
    public String numberColumn = "Number";
    public String dateColumn = "Date";
    public String dateTimeColumn = "DateTime";
    public boolean useFilter = true;
    public boolean useSearch = true;
    public boolean isSearchEnabled = true;
    public boolean isFiltered = false;
    public boolean isCached = false;
    public boolean isLocalMode = false;
    public boolean hasPatternFilter = false;
    public boolean isIncludeSubStore = false;
    public boolean enableSelectionMode = false;
    public boolean enableLongClickQuickActions = false;

    // What the screen shows.
    public boolean hasDetailsSection = true;
    public boolean hasTotalsSection = true;
    public boolean imageVisible = false;
    public boolean plusVisible = true;
    public boolean minusVisible = true;
    public boolean signatureVisibleOrig = false;
    public boolean printEnabled = true;
    public boolean previewEnabled = true;
    public String printOnSave = "";
    public ArbDBEditText nameEdit;
    public ArbDBEditText billNotesEdit;
    public ArbDBEditTotal taxEdit;
    public ArbDBEditTotal afterDiscountTotalEdit;
    public ArbDBEditTotal afterAdditionsTotalEdit;

    // Set up ---------------------------------------------------------------------------------------

    /**
     * Takes the screen's permission key and title text, and shows the title.
     */
    public void initSettings(String key, boolean isStartUp, boolean noSearch) {
        securityKey = key;
        isSearchEnabled = !noSearch;
        View titleView = findViewById(R.id.textTitle);
        if (titleView instanceof TextView && !title.equals("")) {
            ((TextView) titleView).setText(title);
        }
    }

    public void initPattern(String key, boolean isStartUp, boolean noSearch) {
        initSettings(key, isStartUp, noSearch);
    }

    public void setupToolbar(String key, boolean isStartUp, boolean noSearch) {
        initSettings(key, isStartUp, noSearch);
    }

    // Checks ---------------------------------------------------------------------------------------

    public boolean validateInput() {
        return true;
    }

    public boolean isValidForSave() {
        return validateInput();
    }

    public boolean checkDetailsBeforeSave() {
        return true;
    }

    public boolean canSave(View view) {
        if (!editingEnabled || !canModify()) {
            showMes(R.string.mes_you_have_power_modify);
            return false;
        }
        return isValidForSave() && checkDetailsBeforeSave();
    }

    /**
     * The screen's level for this user: Block when its key allows neither adding nor modifying
     * (the screens then hide saving), else Allow.
     */
    public SecurityLevel getSecurityLevel() {
        if (securityKey.equals("") || AppSettings.canAdd(securityKey) || AppSettings.canModify(securityKey)) {
            return SecurityLevel.Allow;
        }
        return SecurityLevel.Block;
    }

    /**
     * A message in a dialog under a title (the line's code), with an OK button; safe from any
     * thread.
     */
    public void showMesDialog(final String title, final String mes) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseEntryActivity.this);
                    builder.setTitle(title);
                    builder.setMessage(mes);
                    builder.setPositiveButton(getLang(R.string.acc_ok), new NoOpClickListener());
                    builder.create().show();
                } catch (Exception ex) {
                    ArbGlobal.addError("Acc1705", ex);
                }
            }
        });
    }

    /**
     * Disables the view (may be null) and shows the wait message, as showWaitAndDisable.
     */
    public void showProgress(Object view, int messageId, boolean cancelable) {
        showWaitAndDisable((View) view, messageId, cancelable);
    }

    /**
     * The user may add (a new record) or modify (a saved one) records of this screen.
     */
    public boolean canModify() {
        if (getSecurityLevel() == SecurityLevel.Block) {
            return false;
        }
        if (securityKey.equals("")) {
            return true;
        }
        return isNewRecord() ? AppSettings.canAdd(securityKey) : AppSettings.canModify(securityKey);
    }

    /**
     * A saved record that was not changed since can be printed as it is.
     */
    public boolean canPreview() {
        return !isNewRecord() && !dirty;
    }

    public boolean isPrinting() {
        return printing;
    }

    /**
     * The date may carry an entry: inside the fiscal year when the year is locked, and after the
     * freeze date when freezing by date.
     */
    public boolean isDateValid(String date) {
        if (DbOptions.isCashDrawerOn && (date.compareTo(DbOptions.beginningDate) < 0 || date.compareTo(DbOptions.closingDate) > 0)) {
            showMesDialog(R.string.mes_warning_fiscal_year_locked);
            return false;
        }
        if (DbOptions.countA == 1 && date.compareTo(DbOptions.freezeDate) <= 0) {
            showMesDialog(R.string.mes_warning_fiscal_year_locked);
            return false;
        }
        return true;
    }

    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        this.dirty = dirty;
    }

    public boolean isNewRecord() {
        return recordGuid == null || recordGuid.equals(ZERO_GUID) || recordGuid.equals("");
    }

    // Saving ---------------------------------------------------------------------------------------

    /**
     * Checks, then saves off the UI thread behind a wait; after an add the screen goes on with a new
     * record by "New after add" (onRefreshRequested), after a modify by "New after modified"
     * (onNextItem); else it shows the saved record.
     */
    public void clickSave(final View view) {
        if (!canSave(view)) {
            return;
        }
        showWaitAndDisable(view, R.string.save_please_wait, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    final boolean isNew = isNewRecord();
                    if (saveBillNow(false, false)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onAfterSave();
                            }
                        });
                        if (isNew) {
                            onRefreshRequested(true, true);
                        } else {
                            onNextItem(true, false);
                        }
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1310", e);
                } finally {
                    closeDialogWait(view);
                }
            }
        }.start();
    }

    /**
     * Saves the record shown (new or existing) and then its details.
     */
    public boolean saveBillNow(boolean goNext, boolean isCopy) throws Exception {
        boolean isNew = isNewRecord();
        boolean ok = isNew ? saveNewBill(goNext, isCopy) : saveBill(goNext, isCopy);
        if (ok) {
            saveDetails(recordGuid, isNew, isCopy);
        }
        return ok;
    }

    /**
     * Saves a record that is already stored; a new record is left to saveBillNow (false).
     */
    public boolean saveItemRows() throws Exception {
        if (isNewRecord()) {
            return false;
        }
        return saveBillNow(false, false);
    }

    public boolean saveNewBill(boolean goNext, boolean isCopy) throws Exception {
        return saveNew(goNext, isCopy);
    }

    public boolean saveNew(boolean goNext, boolean isCopy) throws Exception {
        return saveAsNew(goNext, isCopy);
    }

    public boolean saveAsNew(boolean goNext, boolean isCopy) throws Exception {
        return insertRecord(goNext, isCopy);
    }

    public boolean insertRecord(boolean goNext, boolean isCopy) throws Exception {
        return true;
    }

    public boolean saveBill(boolean goNext, boolean isCopy) throws Exception {
        return saveEdit(goNext, isCopy);
    }

    public boolean saveEdit(boolean goNext, boolean isCopy) throws Exception {
        return saveExisting(goNext, isCopy);
    }

    public boolean saveExisting(boolean goNext, boolean isCopy) throws Exception {
        return updateRecord(goNext, isCopy);
    }

    public boolean updateRecord(boolean goNext, boolean isCopy) throws Exception {
        return true;
    }

    /**
     * The lines of the record saved; screens that keep lines save them here.
     */
    public void saveDetails(String guid, boolean isNew, boolean isCopy) {
    }

    /**
     * The record is saved: remembers it (action 0 added, 1 modified) and logs the operation.
     */
    public void afterSave(int number, String guid, int action, double amount, int rows) {
        currentNumber = number;
        currentGuid = guid;
        recordGuid = guid;
        billGuid = guid;
        savedGuid = guid;
        savedBillGuid = guid;
        savedNumber = number;
        dirty = false;
        ArbGlobal.addMes("save " + tableName + " " + (action == 0 ? "add" : "modify") + ": " + number + " " + guid
                + " amount " + amount + " rows " + rows);
    }

    /**
     * The record's entry details are given to the entry posting.
     */
    public void fillEntryInfo(BillInfo info) {
    }

    /**
     * The lines get new GUIDs (before the record is saved as a copy).
     */
    public void refreshItemGuids() {
    }

    /**
     * Prints the bill shown in the print language (isLatin: on the Latin bills printer), on page paper
     * (isA4) or on the printer's paper: previewed or sent to that printer; the preview prints on it too.
     */
    public void doPrint(final boolean isLatin, final String header, boolean preview, boolean isA4,
                        final account.db.arbdatabase.PreviewLabels labels) {
        final String printerGuid = isLatin ? DbOptions.printerLatinBillsDef : DbOptions.printersDef;
        app.ReportThread.PrinterRow printer;
        try {
            printer = app.ReportThread.readPrinter(printerGuid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1706", e);
            return;
        }
        final BillReport report = new BillReport(billGuid, isLatin, printer.size, printer.footer, false, false, isA4);
        if (preview) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PrintPreview(BaseEntryActivity.this, printerGuid, report, labels, false);
                }
            });
        } else {
            app.ReportThread.print(this, report, printer, false, header);
        }
    }

    // Deleting -------------------------------------------------------------------------------------

    /**
     * Deletes the record shown for good; then a new record is shown.
     */
    public void performSave() throws Exception {
        deleteRow(recordGuid);
        onDeleted(recordGuid);
    }

    public void deleteCurrent() throws Exception {
        deleteRow(currentGuid);
        afterDelete(currentGuid);
    }

    private void deleteRow(String guid) throws Exception {
        if (tableName.equals("") || guid == null || guid.equals(ZERO_GUID)) {
            return;
        }
        ArbDbStatement st = AppDatabase.getDb().compileStatement(" delete from " + tableName + " where GUID = ? ");
        st.bindGuid(1, guid);
        st.executeUpdate();
    }

    public void afterDelete(String guid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetForm();
            }
        });
    }

    public void onDeleted(String guid) {
        afterDelete(guid);
    }

    /**
     * Deletes an entry bond with its lines.
     */
    public void deleteEntryBonds(String entryGuid) throws Exception {
        deleteEntry(entryGuid);
    }

    public static void deleteEntry(String entryGuid) throws Exception {
        if (entryGuid == null || entryGuid.equals(ZERO_GUID)) {
            return;
        }
        ArbDbStatement st = AppDatabase.getDb().compileStatement(" delete from EntryBondsItems where ParentGUID = ? ");
        st.bindGuid(1, entryGuid);
        st.executeUpdate();
        st = AppDatabase.getDb().compileStatement(" delete from EntryBonds where GUID = ? ");
        st.bindGuid(1, entryGuid);
        st.executeUpdate();
    }

    // Showing records ------------------------------------------------------------------------------

    /**
     * The record guid is shown: a screen loads its fields after this.
     */
    public void onRecordChanged(String guid) throws Exception {
        recordGuid = guid;
        currentGuid = guid;
        billGuid = guid;
        dirty = false;
    }

    /**
     * Reads the fields every record has (Number, SecurityID) from the record's row.
     */
    public void readRecordInfo(ArbDbCursor cursor) throws Exception {
        if (cursor.isFieldFound("Number")) {
            currentNumber = cursor.getInt("Number");
        }
        if (cursor.isFieldFound("SecurityID")) {
            securityId = cursor.getInt("SecurityID");
        }
        if (cursor.isFieldFound("UserGUID")) {
            editorGuid = cursor.getGuid("UserGUID");
        }
    }

    public void loadFromCursor(ArbDbCursor cursor) throws Exception {
        readRecordInfo(cursor);
    }

    public void fillFields(ArbDbCursor cursor) throws Exception {
        readRecordInfo(cursor);
    }

    public void loadBillItems(ArbDbCursor cursor) throws Exception {
        readRecordInfo(cursor);
    }

    /**
     * Shows a saved record, read off the UI thread.
     */
    public void openSavedBill(final String guid) {
        new Thread() {
            @Override
            public void run() {
                try {
                    onRecordChanged(guid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshView();
                        }
                    });
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1311", e);
                }
            }
        }.start();
    }

    /**
     * The lines of the record shown are read again; screens with lines do it here.
     */
    public void reloadDetails() {
    }

    public void reload() {
        try {
            onRecordChanged(recordGuid);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1312", e);
        }
    }

    /**
     * A new record: no GUID yet and the next free number.
     */
    public void resetForm() {
        clearFields(true);
        if (!tableName.equals("")) {
            try {
                currentNumber = AppDatabase.getMaxNumber(tableName, "") + 1;
            } catch (Exception e) {
                ArbGlobal.addError("Acc1313", e);
            }
        }
        refreshView();
    }

    public void resetView() {
        resetForm();
    }

    public void resetToNewBill() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetForm();
            }
        });
    }

    /**
     * The record shown becomes a new one, with no GUID yet; screens also clear their fields here.
     */
    public void clearFields(boolean withDate) {
        recordGuid = ZERO_GUID;
        currentGuid = ZERO_GUID;
        billGuid = ZERO_GUID;
        dirty = false;
        securityId = 0;
    }

    /**
     * Leaves the changes: the saved record is shown again, a new one is cleared.
     */
    public void cancelEdit() {
        if (isNewRecord()) {
            resetForm();
        } else {
            openSavedBill(recordGuid);
        }
    }

    public void onNewRequested(boolean before, boolean after) {
        resetToNewBill();
    }

    public void onRefreshRequested(boolean full, boolean smart) {
        reload();
    }

    public void onNextItem(boolean reset, boolean update) {
        if (reset) {
            resetToNewBill();
        }
    }

    /**
     * Lists the records (buildSearchQuery) for the user to open one.
     */
    public void showIndexDetails() {
        try {
            SearchDialogHelper helper = new SearchDialogHelper(this);
            helper.searchColumn = nameColumn;
            helper.codeColumn = codeColumn;
            helper.orderBy = sortField;
            helper.itemPicked = new SearchDialogHelper.OnItemPicked() {
                @Override
                public void onPicked(String guid) {
                    openSavedBill(guid);
                }
            };
            helper.showSearch(AppDatabase.getDb(), buildSearchQuery(""), false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1314", e);
        }
    }

    /**
     * The records of the list: GUID, number as Code and the name column, filtered by the list's
     * filters (and the search condition given).
     */
    public String buildSearchQuery(String filter) {
        String where = getBaseQuery();
        for (String part : new String[]{listFilter, patternFilter, extraFilter, filter}) {
            if (part != null && !part.trim().equals("")) {
                where += (where.trim().equals("") ? "" : " and ") + "(" + part + ")";
            }
        }
        return " select GUID, " + codeColumn + " as Code, " + nameColumn + " as Name from " + tableName
                + (where.trim().equals("") ? " where (1 = 1) " : " where " + where);
    }

    public String getBaseQuery() {
        return whereFilter;
    }

    public String getCurrencyGuid() {
        return AppDatabase.defaultCurrency.guid;
    }

    public String getStoreGuid() {
        return ZERO_GUID;
    }

    // View state -----------------------------------------------------------------------------------

    public void refreshView() {
        setSaveMode(editingEnabled ? 1 : 2);
    }

    public void refreshForm() {
        refreshView();
    }

    public void updateUi() {
        refreshView();
    }

    public void refreshCurrencyRows() {
        refreshView();
    }

    public void finishRefresh() {
        refreshView();
    }

    public void finishLoading() {
        refreshView();
        closeDialogWait((View) null);
    }

    public void finishScreen() {
        finish();
    }

    /**
     * The saved record is shown with saving allowed again.
     */
    public void onAfterSave() {
        refreshView();
    }

    public void setEditingEnabled(boolean enabled) {
        editingEnabled = enabled;
        refreshView();
    }

    /**
     * 1 enables saving, 2 disables it.
     */
    public void setSaveMode(int mode) {
        saveMode = mode;
        View save = findViewById(R.id.butSave);
        if (save != null) {
            save.setEnabled(mode == 1);
        }
    }

    public void setMenuMode(int mode) {
        menuMode = mode;
    }

    public void setBillColor(int color) {
        billColor = color;
        View title = findViewById(R.id.layoutTitleMain);
        if (title != null) {
            title.setBackgroundColor(color);
        }
    }

    /**
     * Shows the stored picture of the record, when the screen has one.
     */
    public void loadBillImage(String guid) {
        View view = findViewById(R.id.include_bill_image);
        if (!(view instanceof android.view.ViewGroup)) {
            return;
        }
        android.view.ViewGroup box = (android.view.ViewGroup) view;
        Bitmap image = ReportHelper.loadImage(guid, false);
        imageVisible = image != null;
        if (image != null) {
            ImageView picture;
            if (box.getChildCount() > 0 && box.getChildAt(0) instanceof ImageView) {
                picture = (ImageView) box.getChildAt(0);
            } else {
                picture = new ImageView(this);
                picture.setAdjustViewBounds(true);
                box.addView(picture);
            }
            picture.setImageBitmap(image);
        }
        box.setVisibility(imageVisible ? View.VISIBLE : View.GONE);
    }
}
