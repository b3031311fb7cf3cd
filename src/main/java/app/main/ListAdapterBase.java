package app.main;

import acc.app.accapp.PosBillScreen;
import acc.app.accapp.PosMenu;
import acc.app.accapp.PosSales;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbBaseAdapter;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BillNumbering;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.PreviewLabels;
import account.db.arbdatabase.PrintHeader;
import account.db.arbdatabase.SearchDialogHelper;
import account.db.arbdatabase.SecurityLevel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Base of the screens that edit one record of tableName at a time and browse the others (bonds,
 * entries, POS bills, orders, displays). It keeps the record shown (recordGuid, also currentGuid)
 * and its number, the browse filters, the navigation and button states, and the flows:
 * <ul>
 * <li>loading: loadBill, loadBillFromGuid and loadRecord(guid) in turn (a screen overrides one and
 * continues with super); showRecord and navigateTo load and show a record; the navigation states
 * (stateFirst .. stateLast: 1 enabled, 2 disabled) follow the numbers around it.</li>
 * <li>saving: clickSave checks (canSave) and saves off the UI thread (saveRecord: insertRecord for
 * a new record, updateRecord for a stored one), then onInsertDone and afterInsert, or onUpdateDone
 * and afterUpdate, on the UI thread.</li>
 * <li>deleting: deleteRecord deletes the record (deleteEntries first), deleteBill asks first.</li>
 * </ul>
 * The wait helpers (showDialogWait, showWaitDialog, showProgress, hideProgress) are the base
 * activity's wait under the names the screens use.
 */
public abstract class ListAdapterBase extends BaseEntryActivity {

    public String referenceGuid = ZERO_GUID;
    public String patternsGuid = ZERO_GUID;
    public int recordNumber = 0;
    public int[] securityOptions = SecurityDialog.LEVEL_NAMES;
    public BondsPatternParams pattern = new BondsPatternParams();
    public String screenTitle = "";
    public String titleText = "";

    // Browse filters.
    public String filterWhere = "";
    public String listWhere = "";
    public String numberWhere = "";
    public String baseFilter = "";
    public String recycleFilter = "";

    // Navigation and button states: 1 enabled, 2 disabled.
    public int stateFirst = 2;
    public int statePrior = 2;
    public int stateNext = 2;
    public int stateLast = 2;
    public int addState = 1;
    public int saveState = 1;
    public int recordMode = 1;
    public int viewMode = 1;

    // Screen flags.
    public boolean askDelete = true;
    public boolean askSave = false;
    public boolean billOpened = false;
    public boolean sizeLoading = false;
    public boolean colorLoading = false;
    public boolean deleteFinal = false;
    public boolean isDeleteFinal = false;
    public boolean functionsEnabled = true;
    public boolean hasDetails = false;
    public boolean isBillScreen = false;
    public boolean isPosScreen = false;
    public boolean isChanged = false;
    public boolean isModified = false;
    public boolean isEditing = false;
    public boolean isLoading = false;
    public boolean isNewMode = true;
    public boolean isPrinting = false;
    public boolean itemsEditable = true;
    public boolean postingMode = false;
    public boolean readOnlyFlag = false;
    public boolean settingStarted = false;
    public boolean skipTaxMinimum = false;
    public boolean showCopy = true;
    public boolean showDetails = true;
    public boolean showExport = false;
    public boolean showImage = false;
    public boolean showImport = false;
    public boolean showNew = true;
    public boolean showNumber = true;
    public boolean showOrigin = false;
    public boolean defaultFlag = false;
    public int billType = 0;

    public ListView itemsList;
    public ArbDBEditText notesEdit;
    public ArbDBEditText selectedNameView;

    // Set up ---------------------------------------------------------------------------------------

    /**
     * Takes the screen's permission key (a pattern or page id) and shows its title.
     */
    public void initPattern(String key, boolean isStartUp, boolean noSearch) {
        securityKey = key;
        reloadTitle();
    }

    public void setBaseOptions(String key, boolean isStartUp, boolean noSearch) {
        initPattern(key, isStartUp, noSearch);
    }

    public void reloadTitle() {
        View view = findViewById(R.id.textTitle);
        String text = !titleText.equals("") ? titleText : screenTitle;
        if (view instanceof android.widget.TextView && !text.equals("")) {
            ((android.widget.TextView) view).setText(text);
        }
    }

    /**
     * The title, followed by the number of the original bill when the record refers to one.
     */
    public void showBillTitle(String originalGuid) {
        String text = !titleText.equals("") ? titleText : screenTitle;
        if (originalGuid != null && !originalGuid.equals(ZERO_GUID) && !tableName.equals("")) {
            try {
                ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Number from " + tableName + " where GUID = ? ", originalGuid);
                try {
                    if (!c.isAfterLast()) {
                        text += " / " + getLang(R.string.original_invoice) + ": " + c.getStr("Number");
                    }
                } finally {
                    c.close();
                }
            } catch (Exception e) {
                ArbGlobal.addError("Acc1327", e);
            }
        }
        final String title = text;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.textTitle);
                if (view instanceof android.widget.TextView) {
                    ((android.widget.TextView) view).setText(title);
                }
            }
        });
    }

    public void loadPatternSettings() {
    }

    public void setupEditors() {
    }

    public void setupViews() {
    }

    public void prepareScreen(PosSales screen) {
    }

    // Checks ---------------------------------------------------------------------------------------

    public boolean validateBill() {
        return validateInput();
    }

    public boolean canSave() {
        if (!canModify()) {
            showMes(R.string.mes_you_have_power_modify);
            return false;
        }
        return validateBill();
    }

    /**
     * The user may add (a new record) or modify (a stored one) records of this screen.
     */
    public boolean canModify() {
        if (getSecurityLevel() == SecurityLevel.Block || isReadOnly()) {
            return false;
        }
        if (securityKey.equals("")) {
            return true;
        }
        return isNewRecord() ? AppSettings.canAdd(securityKey) : AppSettings.canModify(securityKey);
    }

    public boolean canDelete(View view) {
        if (isNewRecord() || getSecurityLevel() == SecurityLevel.Block) {
            return false;
        }
        return securityKey.equals("") || AppSettings.getPermission("DeleteID", securityKey) == SecurityLevel.Allow;
    }

    public boolean isReadOnly() {
        return recordMode == 2 || viewMode == 2;
    }

    public boolean isPrintOnly() {
        return viewMode == 2;
    }

    public boolean isMergedPattern() {
        return false;
    }

    public boolean isUnchanged() {
        return !isNewRecord() && !isModified && !isChanged;
    }

    public boolean isEditMode() {
        return !isNewRecord();
    }

    public boolean isBillSaved() {
        return !isNewRecord() && isUnchanged();
    }

    public final boolean isNewRecord() {
        return currentGuid == null || currentGuid.equals(ZERO_GUID) || currentGuid.equals("");
    }

    /**
     * The date may carry an entry: inside the fiscal year when the year is locked, and after the
     * freeze date when freezing by date.
     */
    public boolean checkDate(String date) {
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

    /**
     * checkDate without the message: whether the date is inside the open period.
     */
    public boolean checkPeriod(String date) {
        if (DbOptions.isCashDrawerOn && (date.compareTo(DbOptions.beginningDate) < 0 || date.compareTo(DbOptions.closingDate) > 0)) {
            return false;
        }
        return !(DbOptions.countA == 1 && date.compareTo(DbOptions.freezeDate) <= 0);
    }

    // Values the screens give --------------------------------------------------------------------

    public String getWhere() {
        return whereFilter;
    }

    public String getWhereFilter() {
        return whereFilter;
    }

    public String getFilterSql() {
        return filterWhere;
    }

    public String getDefaultCustomer() {
        return ZERO_GUID;
    }

    public String getDefaultCode() {
        return "";
    }

    public String getReferenceNumber() {
        return "";
    }

    public String getBillDefaultDate() {
        return AppDatabase.getDateNow();
    }

    public String getMaxDate() {
        return AppDatabase.getDateNow();
    }

    public double getDefaultValue() {
        return 0;
    }

    public double getRate() {
        return 1;
    }

    public int getDiscountMode() {
        return 0;
    }

    public int getPaymentMethod() {
        return 0;
    }

    public PreviewLabels getPreviewLabels() {
        PreviewLabels labels = new PreviewLabels(0);
        labels.title = !titleText.equals("") ? titleText : screenTitle;
        return labels;
    }

    public SecurityLevel getScreenMode() {
        return getSecurityLevel();
    }

    /**
     * The numbering of a table's records (the next number under the numbering's condition).
     */
    public BillNumbering getNumbering(String table, boolean isNew, boolean isCopy) {
        BillNumbering numbering = new BillNumbering();
        numbering.number = AppDatabase.getMaxNumber(table, numberWhere) + 1;
        return numbering;
    }

    // Search ---------------------------------------------------------------------------------------

    /**
     * The records of the browse list: GUID, Number and Notes of tableName under the list filters;
     * screens build their own.
     */
    public String getSearchSql(String text) {
        return buildSearchQuery(text);
    }

    public String buildSearchQuery(String text) {
        String value = text == null ? "" : text.trim().replace("'", "''");
        return searchQuery(value.equals("") ? "" : " (Number like '%" + value + "%' or Notes like '%" + value + "%') ");
    }

    public String buildSearchSql(String where) {
        return searchQuery(where);
    }

    private String searchQuery(String condition) {
        String where = !listWhere.equals("") ? listWhere : !getFilterSql().equals("") ? getFilterSql() : whereFilter;
        if (condition != null && !condition.trim().equals("")) {
            where = where.trim().equals("") ? condition : "(" + where + ") and (" + condition + ")";
        }
        return " select GUID, Number, Number as Code, Notes as Name from " + tableName
                + (where.trim().equals("") ? "" : " where " + where) + " order by " + sortField;
    }

    /**
     * The list of a search dialog; screens give their own adapter.
     */
    public ArbBaseAdapter createAdapter(Dialog dialog, String sql) {
        return null;
    }

    // Loading and showing records ----------------------------------------------------------------

    public void loadBill(String guid) throws Exception {
        loadBillFromGuid(guid);
    }

    public void loadBillFromGuid(String guid) throws Exception {
        loadRecord(guid);
    }

    /**
     * Makes guid the record shown and reads its number; screens read their fields after this.
     */
    public void loadRecord(String guid) throws Exception {
        recordGuid = guid;
        currentGuid = guid;
        isModified = false;
        isChanged = false;
        if (!tableName.equals("") && !guid.equals(ZERO_GUID)) {
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Number from " + tableName + " where GUID = ? ", guid);
            try {
                if (!c.isAfterLast()) {
                    currentNumber = c.getInt("Number");
                    recordNumber = currentNumber;
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Shows the record loaded again.
     */
    public void loadRecord() {
        try {
            loadRecord(recordGuid);
            afterLoad();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1320", e);
        }
    }

    /**
     * Reads the fields every record has (Number, SecurityID) from its row.
     */
    public void loadCommonFields(ArbDbCursor cursor) throws Exception {
        if (cursor.isFieldFound("Number")) {
            currentNumber = cursor.getInt("Number");
            recordNumber = currentNumber;
        }
        if (cursor.isFieldFound("SecurityID")) {
            securityId = cursor.getInt("SecurityID");
        }
    }

    public void readBillRow(ArbDbCursor cursor) throws Exception {
        loadCommonFields(cursor);
    }

    public void afterLoad() {
    }

    public void reloadBill(String guid) {
        navigateTo(guid);
    }

    public void showRecord(String guid) {
        navigateTo(guid);
    }

    public void showRecord(int number, String guid, boolean refresh) {
        currentNumber = number;
        navigateTo(guid);
    }

    /**
     * Loads and shows the record guid; "" or the zero GUID shows a new record.
     */
    public void navigateTo(String guid) {
        try {
            if (guid == null || guid.equals("") || guid.equals(ZERO_GUID)) {
                newBill();
                return;
            }
            loadBill(guid);
            afterLoad();
            refreshNavigation();
            updateView();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1321", e);
        }
    }

    /**
     * The navigation states follow the records before and after the number shown.
     */
    public void refreshNavigation() {
        try {
            String where = !numberWhere.equals("") ? " and " + numberWhere : "";
            int before = tableName.equals("") ? 0 : AppDatabase.getDb().getCount(tableName, numberField + " < " + currentNumber + where);
            int after = tableName.equals("") ? 0 : AppDatabase.getDb().getCount(tableName, numberField + " > " + currentNumber + where);
            stateFirst = before > 0 ? 1 : 2;
            statePrior = stateFirst;
            stateNext = after > 0 ? 1 : 2;
            stateLast = stateNext;
        } catch (Exception e) {
            ArbGlobal.addError("Acc1322", e);
        }
        refreshState();
    }

    public void refreshState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateControls();
            }
        });
    }

    /**
     * The save button follows the save state and the record mode.
     */
    public void updateControls() {
        View save = findViewById(R.id.butSave);
        if (save != null) {
            save.setEnabled(saveState == 1 && !isReadOnly());
        }
    }

    public void updateView() {
        refreshState();
    }

    public void refreshView() {
        refreshState();
    }

    public void refreshButtons() {
        refreshState();
    }

    public void refreshList() {
        refreshState();
    }

    public void refreshTotals() {
    }

    public void updateTotals() {
        refreshTotals();
    }

    /**
     * Lists the records again, filtered by the search text (on the UI thread, as a delete calls it
     * from its own).
     */
    public void reloadList(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SearchDialogHelper helper = new SearchDialogHelper(ListAdapterBase.this);
                    helper.itemPicked = new SearchDialogHelper.OnItemPicked() {
                        @Override
                        public void onPicked(String guid) {
                            navigateTo(guid);
                        }
                    };
                    helper.showSearch(AppDatabase.getDb(), getSearchSql(text), false);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1323", e);
                }
            }
        });
    }

    public void loadBills() {
        reloadList("");
    }

    public void reloadBills() {
        reloadList("");
    }

    public void refreshBillList() {
        reloadList("");
    }

    // New record -----------------------------------------------------------------------------------

    /**
     * A new record: no GUID yet, the next number, empty fields.
     */
    public void newBill() {
        recordGuid = ZERO_GUID;
        currentGuid = ZERO_GUID;
        isModified = false;
        isChanged = false;
        isNewMode = true;
        securityId = 0;
        if (!tableName.equals("")) {
            currentNumber = AppDatabase.getMaxNumber(tableName, numberWhere) + 1;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearForm();
                resetOrigin();
                refreshNavigation();
            }
        });
    }

    public void startNew() {
        newBill();
    }

    public void startNewBill() {
        newBill();
    }

    public void resetForNewBill() {
        newBill();
    }

    public void discardNewBill() {
        if (isNewRecord()) {
            clearForm();
        }
    }

    public void restart() {
        newBill();
    }

    public void clearForm() {
        if (notesEdit != null) {
            notesEdit.setText("");
        }
    }

    public boolean clearBill() {
        clearForm();
        return true;
    }

    public void resetFields(boolean withDate) {
        clearForm();
    }

    public void resetRecord(boolean withDate) {
        resetFields(withDate);
    }

    public void resetOrigin() {
    }

    /**
     * After printing the screen goes on with a new record.
     */
    public void resetAfterPrint() {
        newBill();
    }

    public void onResetRequested(boolean isAdd, boolean isChange) {
        navigateTo("");
    }

    public void onRecordStateChanged(boolean isAdd, boolean isChange) {
        refreshNavigation();
    }

    // Saving ---------------------------------------------------------------------------------------

    /**
     * Checks, then saves off the UI thread behind a wait.
     */
    public void clickSave(final View view) {
        if (!canSave()) {
            return;
        }
        showDialogWait(view, R.string.save_please_wait, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    saveRecord(true, false);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1324", e);
                } finally {
                    closeDialogWait(view);
                }
            }
        }.start();
    }

    /**
     * Saves the record shown (saveBillShowing, then insertRecord, for a new one; saveBillQuietly, then
     * updateRecord, for a stored one) and tells
     * the screen (reload: show the saved record).
     */
    public boolean saveRecord(final boolean reload, boolean isCopy) throws Exception {
        final boolean isNew = isNewRecord() || isCopy;
        final boolean ok = isNew ? saveBillShowing(reload, isCopy) : saveBillQuietly(reload, isCopy);
        if (ok) {
            isModified = false;
            isChanged = false;
            afterSaveRecord(currentGuid);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isNew) {
                    onInsertDone(ok, reload);
                    if (ok) {
                        afterInsert(isNew, reload);
                    }
                } else {
                    onUpdateDone(ok, reload);
                    if (ok) {
                        afterUpdate(false, reload);
                    }
                }
            }
        });
        return ok;
    }

    public boolean saveBill(boolean reload, boolean isCopy) throws Exception {
        return saveRecord(reload, isCopy);
    }

    public boolean saveBillShowing(boolean reload, boolean isCopy) throws Exception {
        return insertRecord(reload, isCopy);
    }

    public boolean saveBillQuietly(boolean reload, boolean isCopy) throws Exception {
        return updateRecord(reload, isCopy);
    }

    public void afterSaveRecord(String guid) {
        savedGuid = guid;
    }

    public void onInsertDone(boolean inserted, boolean reload) {
        refreshNavigation();
    }

    public void onUpdateDone(boolean updated, boolean reload) {
        refreshNavigation();
    }

    public void afterInsert(boolean isNew, boolean reload) {
    }

    public void afterUpdate(boolean isNew, boolean reload) {
    }

    public void onDataChanged(boolean saving) throws Exception {
        isModified = true;
    }

    public void onEditModeChanged(boolean isEdit) {
        isEditing = isEdit;
        refreshState();
    }

    /**
     * Logs an operation on a record (action 0 added, 1 modified, 2 deleted) with its amount and
     * line count.
     */
    public void addOperationLog(int number, String guid, int action, double amount, int rows) {
        ArbGlobal.addMes("operation " + tableName + " " + action + ": " + number + " " + guid + " amount " + amount + " rows " + rows);
    }

    public void logChange(int number, String guid, int action, double amount, int rows) {
        addOperationLog(number, guid, action, amount, rows);
    }

    /**
     * The record is saved (action 0 added, 1 modified): it becomes the record shown and the
     * operation is logged.
     */
    public void afterSave(int number, String guid, int action, double amount, int rows) {
        currentNumber = number;
        recordNumber = number;
        currentGuid = guid;
        recordGuid = guid;
        savedGuid = guid;
        isModified = false;
        isChanged = false;
        addOperationLog(number, guid, action, amount, rows);
    }

    // Deleting -------------------------------------------------------------------------------------

    /**
     * Deletes the record shown for good (its entries first); then a new record is shown.
     */
    public void deleteRecord() throws Exception {
        if (isNewRecord() || tableName.equals("")) {
            return;
        }
        deleteEntries();
        ArbDbStatement st = AppDatabase.getDb().compileStatement(" delete from " + tableName + " where GUID = ? ");
        try {
            st.bindGuid(1, currentGuid);
            st.executeUpdate();
        } finally {
            st.close();
        }
        addOperationLog(currentNumber, currentGuid, 2, 0, 0);
        afterDelete(currentGuid);
    }

    /**
     * What hangs on the record (its lines or entries) is deleted before it.
     */
    public void deleteEntries() throws Exception {
    }

    public void afterDelete(String guid) {
        newBill();
    }

    /**
     * Asks (when askDelete) and deletes the record shown off the UI thread.
     */
    public void deleteBill() {
        if (!canDelete(null)) {
            showMes(R.string.mes_you_have_permission_delete);
            return;
        }
        if (!askDelete) {
            deleteInBackground();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getLang(R.string.meg_delete_record));
        builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteInBackground();
            }
        });
        builder.setNegativeButton(getLang(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void deleteInBackground() {
        new Thread() {
            @Override
            public void run() {
                try {
                    deleteRecord();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1325", e);
                }
            }
        }.start();
    }

    /**
     * Starts a return of the record shown: a new record that refers to it.
     */
    public void returnBill() {
        String original = currentGuid;
        newBill();
        referenceGuid = original;
    }

    // States ---------------------------------------------------------------------------------------

    public void setAddState(int state) {
        addState = state;
        refreshState();
    }

    public void setSaveState(int state) {
        saveState = state;
        refreshState();
    }

    /**
     * 1 the record may be edited, 2 it is only shown.
     */
    public void setRecordMode(int mode) {
        recordMode = mode;
        itemsEditable = mode == 1;
        refreshState();
    }

    public void setMode(int mode) {
        setRecordMode(mode);
    }

    /**
     * 2 shows a record that may only be printed (a merged one), 1 a normal record.
     */
    public void setViewMode(int mode) {
        viewMode = mode;
        itemsEditable = mode != 2;
        refreshState();
    }

    public void setControls(boolean editable, boolean refresh) {
        itemsEditable = editable;
        if (refresh) {
            refreshState();
        }
    }

    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        isModified = dirty;
        isChanged = dirty;
    }

    public void setModified(boolean modified) {
        setDirty(modified);
    }

    public void setDefaultFlag(boolean flag) {
        defaultFlag = flag;
    }

    public void setBillType(int type) {
        billType = type;
    }

    // Screen hooks ---------------------------------------------------------------------------------

    public void onCustomerSelected(String guid) {
    }

    public void onMaterialSelected(String materialGuid, boolean allowDuplicate) {
    }

    public void onRowSelected(String guid) {
        onRowSelected(guid, true);
    }

    public void onRowSelected(String guid, boolean refresh) {
    }

    public void onRowRemoved(int row) {
    }

    public void onPaymentOptions(View anchor, boolean a, boolean b, boolean c, boolean d, boolean e) {
    }

    public boolean selectUnit(PosMenu menu, String itemGuid, double quantity, int callId) {
        return false;
    }

    public void selectColor(String materialGuid, String colorGuid) {
    }

    public void selectSize(String materialGuid, String sizeGuid) {
    }

    public void applyOfferItems() {
    }

    public void showCancelNotes(String materialGuid) {
    }

    public void showCustomerDisplay() {
    }

    public void clickOrigin(View view) {
    }

    public void saveBillImage(String guid) {
    }

    // Printing -------------------------------------------------------------------------------------

    /**
     * A stored record prints; a new one does when it may be saved, as the print paths save it first.
     */
    public boolean canPrint(View view) {
        return !isNewRecord() || canModify();
    }

    public boolean prepareForPrint(View view) {
        return canPrint(view);
    }

    public boolean confirmPrint(View view) {
        return prepareForPrint(view);
    }

    /**
     * Prints the POS bond shown (its "BondPos" report, isLatin in the second print language, a4 on
     * A4) on the user's printer (AccountSession.printerOf), or previews it.
     */
    public void printRecord(boolean isLatin, String userGuid, boolean preview, boolean a4, PreviewLabels labels) {
        try {
            app.ReportThread.PrinterRow printer = app.ReportThread.readPrinter(acc.app.accapp.AccountSession.printerOf(null, currentGuid, userGuid, isLatin));
            app.ReportThread.print(this, new BondPrintLoader(printer.size, isLatin, a4, printer.footer, currentGuid), printer,
                    preview, labels == null ? screenTitle : labels.title);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1130", e);
        }
    }

    /**
     * Prints the bond saved or shown (recordGuid, a Bonds row) with its "BondSmart" report, as
     * printRecord does.
     */
    public void printReport(boolean isLatin, String userGuid, boolean preview, boolean a4, PreviewLabels labels) {
        try {
            app.ReportThread.PrinterRow printer = app.ReportThread.readPrinter(acc.app.accapp.AccountSession.printerOf(null, recordGuid, userGuid, isLatin));
            app.ReportThread.print(this, app.Hasher.bondTask(recordGuid, "BondSmart", isLatin, printer.size, printer.footer, a4), printer,
                    preview, labels == null ? screenTitle : labels.title);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1130", e);
        }
    }

    /**
     * Prints a POS bill (its pattern's report, isLatin in the second print language, a4 on A4) on
     * its pattern's or the user's printer (AccountSession.printerOf), or previews it.
     */
    public void printDocument(String guid, Object patternType, boolean withDetails, boolean isLatin, String userGuid, boolean preview,
                              boolean a4, Object printOptions, PrintHeader header) {
        try {
            app.ReportThread.PrinterRow printer = app.ReportThread.readPrinter(acc.app.accapp.AccountSession.printerOf(null, guid, userGuid, isLatin));
            app.ReportThread.print(this, new PosBillPrinter(printer.size, isLatin, a4, printer.footer, guid), printer, preview,
                    getPreviewLabels().title);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1130", e);
        }
    }

    // Waits under the screens' names -------------------------------------------------------------

    public void showDialogWait(View view, int messageId, boolean cancelable) {
        showWaitAndDisable(view, messageId, cancelable);
    }

    public void showDialogWait(int messageId) {
        showWaitAndDisable((View) null, messageId, false);
    }

    public void showWaitDialog(View view, int messageId, boolean cancelable) {
        showWaitAndDisable(view, messageId, cancelable);
    }

    public void showWaitDialog(int messageId) {
        showWaitAndDisable((View) null, messageId, false);
    }

    public void hideProgress(Object view, boolean refresh) {
        closeDialogWait((View) view);
        if (refresh) {
            refreshState();
        }
    }

    // Closing --------------------------------------------------------------------------------------

    /**
     * Asks whether to close the screen (a display screen has no other way out).
     */
    public void showMessageCloseWindow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getLang(R.string.close));
        builder.setPositiveButton(getLang(R.string.acc_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitFinish();
            }
        });
        builder.setNegativeButton(getLang(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
