/*
 * Drives the edit screen for assembly operations, where each AssembleOperation row ties together
 * two Bills rows, an input bill and an output bill, by GUID. onCreate picks a layout and calls
 * loadPatternSettings, which reads the assembly pattern named by the PatternsGUID intent extra and
 * its two bill patterns, then runs startSetting, which sets the table and filter settings and
 * resets the form with fresh bill GUIDs. On save, insertRecord or updateRecord go through
 * saveDispatch to insertAssemble or updateAssemble. Each of those first calls postJournal, which
 * writes both bills from the shared item rows through AppSettings.saveBill, and then writes the
 * operation row. Browsing calls onRecordChanged, which reloads the bill GUIDs and shows links to
 * the saved bills, while performSave removes an operation either for good or into the recycle bin.
 */
package acc.app.accapp;

import app.main.BillEditActivity;
import app.main.BillNameUpdater;
import app.main.InsertDoneRunnable;
import app.main.AppSettings;
import app.main.PrintThread;
import app.main.UpdateDoneRunnable;

import acc.app.acclib.CalendarEdit;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ItemData;
import account.db.arbdatabase.SecurityLevel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class AssembleOperation extends BillEditActivity {

    /**
     * Pattern GUIDs of the two saved bills, filled by onRecordChanged through findBillPatternGuid
     * and passed as the PatternsGUID extra when clickSource01 or clickSource00 opens a bill.
     */
    public String billInPatternGuid = "00000000-0000-0000-0000-000000000000";
    public String billOutPatternGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * GUIDs under which postJournal saves the input and output bills and which the operation row
     * stores; resetForm gives each a new GUID and onRecordChanged replaces them with the stored
     * ones, so an update reposts the same two bills.
     */
    public String billInGuid = "00000000-0000-0000-0000-000000000000";
    public String billOutGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * Display name of the assembly pattern, read in loadPatternSettings and used as the screen
     * title in startSetting.
     */
    public String patternName = "";

    /**
     * Type column of the assembly pattern; 1 makes postJournal save the input bill first and
     * getCurrentGuid return it, and any other value puts the output bill first.
     */
    public int patternType = 0;
    /**
     * Warehouse flag passed with both bills, read from the output bill pattern's IsAutoWarehouses
     * and forced to false when that pattern has IsNotPostWarehouses set.
     */
    public boolean autoWarehouses = true;

    /**
     * Input bill pattern with its default cash account and store, read from the pattern joined on
     * PatternsInGUID; postJournal passes them with the input bill.
     */
    public String inPatternGuid = "00000000-0000-0000-0000-000000000000";
    public String inPatternCashAccGuid = "00000000-0000-0000-0000-000000000000";
    public String inPatternStoreGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * The same three values for the output bill pattern, joined on PatternsOutGUID.
     */
    public String outPatternGuid = "00000000-0000-0000-0000-000000000000";
    public String outPatternCashAccGuid = "00000000-0000-0000-0000-000000000000";
    public String outPatternStoreGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * Assigned in startSetting from butSource01; findBillPatternGuid writes the saved input bill's
     * pattern name and number into it.
     */
    public ArbDbButton billInButton; //فاتورة المتجمع أي بضائع ناقصة
    /**
     * Assigned in startSetting from butSource00 and labelled the same way for the output bill.
     */
    public ArbDbButton billOutButton; //فاتورة المنتج أي البضائع التامة

// ---------------------------------------------------------------------------------------------------
// قائمة الفواتير
// ---------------------------------------------------------------------------------------------------

    public static String findBillPatternGuid(AssembleOperation billActivity, ArbDbButton button, String guid) {
        // Looks up the bill by GUID and, when a row is found, returns its pattern GUID and posts a
        // BillNameUpdater so the button reads "pattern name: bill number", e.g. "Sale: 15". If no
        // row matches, and because of the inner join that includes a bill whose pattern row is
        // missing, or if the query throws, the all-zero GUID set here is returned and the button
        // is left as it was; errors are logged as Acc791.
        String patternGuid = "00000000-0000-0000-0000-000000000000";
        ArbDbCursor c = null;
        try {
            try {
                String sql = "select Bills.Number, Bills.StoreGUID, BillsPatternsGUID, BillsPatterns." + AppDatabase.getNameColumn() +
                        " as Name from Bills " +
                        " inner join BillsPatterns on BillsPatterns.Guid = BillsPatternsGUID " +
                        " where Bills.GUID = '" + guid + "' ";
                c = AppDatabase.getDatabase().rawQuery(sql);
                c.moveToFirst(); //use the cursor to move though the table
                if (!c.isAfterLast()) {

                    c.getGuid("StoreGUID");
                    patternGuid = c.getGuid("BillsPatternsGUID");

                    String s = c.getStr("Name") + ": " + c.getStr("Number");
                    billActivity.runOnUiThread(new BillNameUpdater(button, s));
                }
            } finally {
                // The inner finally closes the cursor even when reading a column throws, and the
                // outer catch then logs the error.
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc791", e);
        }
        return patternGuid;
    }

// ---------------------------------------------------------------------------------------------------
// صفحات التصفح
// ---------------------------------------------------------------------------------------------------

    @Override
    public final void onRecordChanged(final String guid) throws Exception {
        // Runs the base handling, then reads the operation row for the given GUID; loadFromCursor
        // runs on the calling thread, while the field and view updates are posted to the UI
        // thread.
        super.onRecordChanged(guid);
        String idWhere = " where GUID = '" + guid + "'";
        String sql = " select Number, Date, Notes, BillInGUID, BillOutGUID, SecurityID, ModifiedDate, UserGUID from " + tableName + idWhere;
        // The cursor outlives this method: the posted Runnable reads from it and closes it in its
        // finally, so it is closed here only when no row matched.
        final ArbDbCursor c = AppDatabase.getDatabase().rawQuery(sql);
        c.moveToFirst();
        if (!c.isAfterLast()) {
            loadFromCursor(c);
            runOnUiThread(new Runnable() {
                public void run() {
                    try {

                        String dateTime = c.getDate("Date");
                        dateEdit.setDate(dateTime);
                        notesEdit.setText(c.getStr("Notes"));

                        billInGuid = c.getGuid("BillInGUID");
                        billOutGuid = c.getGuid("BillOutGUID");

                        // Both lookups run inside the Runnable, on the UI thread, and must follow
                        // the two assignments above because they read billInGuid and billOutGuid;
                        // each lookup posts its own button update.
                        billInPatternGuid = findBillPatternGuid(AssembleOperation.this, billInButton, billInGuid);
                        billOutPatternGuid = findBillPatternGuid(AssembleOperation.this, billOutButton, billOutGuid);

                        // A bill's link row is shown only when its pattern was found, that is,
                        // when the lookup returned something other than its all-zero starting
                        // value; layoutSource01 belongs to the input bill and layoutSource00 to
                        // the output bill.
                        if (!billInPatternGuid.equals("00000000-0000-0000-0000-000000000000")) {
                            findViewById(R.id.layoutSource01).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.layoutSource01).setVisibility(View.GONE);
                        }

                        if (!billOutPatternGuid.equals("00000000-0000-0000-0000-000000000000")) {
                            findViewById(R.id.layoutSource00).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.layoutSource00).setVisibility(View.GONE);
                        }

                        // Clears the item entry fields, then rebinds the item list and recomputes
                        // totals for the loaded record before the view is refreshed.
                        clearItemFields();

                        bindItemsAdapter(true);
                        refreshTotals();
                        updateUi();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc794", e);
                    } finally {
                        try {
                            c.close();
                        } catch (Exception e) {
                            ArbGlobal.addError("Acc794", e);
                        }
                    }
                }
            });
        } else {
            // With no matching row, the form is left as it was and only the cursor is released.
            c.close();
        }
    }


// ---------------------------------------------------------------------------------------------------
// إضافة
// ---------------------------------------------------------------------------------------------------

    @Override
    public final boolean checkDetailsBeforeSave() {
        // addItem(false) first moves any row still being typed into itemsAdapter, so a single
        // entered item counts. With no rows the save stops with meg_no_details, otherwise the base
        // checks decide, and an exception also returns false.
        try {
            addItem(false);
            if (itemsAdapter.getCount() == 0) {
                showMes(R.string.meg_no_details);
                return false;
            } else {
                return super.checkDetailsBeforeSave();
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1127", e);
            return false;
        }
    }

    /**
     * Configures the shared edit screen for the AssembleOperation table; it is called from
     * loadPatternSettings once patternGuid, patternName and the pattern fields are loaded.
     */
    @Override
    public final void startSetting() {
        tableName = "AssembleOperation";
        numberField = "Number";
        dateField = "Date";
        sortField = "Date";

        // patternFilter scopes numbering in insertAssemble to this pattern; listFilter scopes
        // browsing and search to the same pattern and also drops rows that performSave moved to
        // the recycle bin.
        patternFilter = "(" + "AssemblePatternsGUID = '" + patternGuid + "')";
        listFilter = "(" + "AssemblePatternsGUID = '" + patternGuid + "')";
        listFilter += " and " + "(IsRecycleBin = 0) ";

        isCached = false;
        isFiltered = false;

        initSettings(patternGuid, true, false);
        setupButtons(false);

        dateEdit = (CalendarEdit) findViewById(R.id.editDate);
        dateEdit.setActivity(this);

        billInButton = (ArbDbButton) findViewById(R.id.butSource01);
        billOutButton = (ArbDbButton) findViewById(R.id.butSource00);
        title = patternName;
        super.startSetting();

        materialsEdit.filter = "(IsView=1) and (IsAssemble = 1)";
        isSearchEnabled = true;


        // A Block security level hides the save controls entirely.
        if (getSecurityLevel() == SecurityLevel.Block) {
            findViewById(R.id.layoutSave).setVisibility(View.GONE);
        }
        // && binds tighter than ||, so the items area is hidden when the cash drawer is on, when
        // the user can neither add nor modify under this pattern, or when appType is 10.
        if (DbOptions.isCashDrawerOn
                || !AppSettings.canAdd(patternGuid) && !AppSettings.canModify(patternGuid)
                || AppSettings.appType == 10) {
            findViewById(R.id.layout_bill_details_items).setVisibility(View.GONE);
        }
        // The screen starts on a new operation: an empty items list (the totals the reset
        // recomputes read it), its bill GUIDs, cleared fields.
        try {
            bindItemsAdapter(true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc286", e);
        }
        resetForm();
    }

    /**
     * Builds the browse and search SQL for one page of operations. With MSSQL the page limit is a
     * TOP clause and the number is compared through CONVERT(varchar, ...); other engines compare
     * the number directly and append LIMIT.
     */
    @Override
    public final String buildSearchQuery(String param) {
        super.buildSearchQuery(param);
        String query = "";
        try {

            String listFilter2 = listFilter;
            String searchFilter = "";

            if (!param.equals("")) {
                // quotes are doubled so the typed number cannot break out of the SQL literal
                String safeParam = param.replace("'", "''");
                if (AppDatabase.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                    searchFilter = " (CONVERT(varchar, AssembleOperation.Number) = '" + safeParam + "') ";
                } else {
                    searchFilter = " (AssembleOperation.Number = '" + safeParam + "') ";
                }
            }

            query += " select ";
            if (AppDatabase.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                // For MSSQL the string is reset rather than appended, so it holds a single select
                // followed by top.
                query = " select ";
                query += " top " + Integer.toString(DbOptions.pageSize);
            }
            query += " AssembleOperation.Number as Number, ";
            query += "AssembleOperation.GUID as GUID, ";
            query += "AssembleOperation.Number as Code,  ";
            query += " AssembleOperation.Notes as Name, ";
            query += " AssembleOperation.Date as Date ";
            query += " from AssembleOperation ";
            // The search condition and listFilter are joined with and. With MSSQL, pageSize 50 and
            // param 12 the result is: select top 50 ... from AssembleOperation where
            // (CONVERT(varchar, AssembleOperation.Number) = '12') and (AssemblePatternsGUID =
            // '...') and (IsRecycleBin = 0) order by AssembleOperation.Date DESC,
            // AssembleOperation.Number DESC. An empty param keeps only the listFilter condition.
            if (!searchFilter.equals("")) {
                query += " where " + searchFilter;
                if (!listFilter2.equals("")) {
                    query += " and " + listFilter2;
                }
            } else {
                if (!listFilter2.equals("")) {
                    query += " where " + listFilter2;
                }
            }
            query += " order by AssembleOperation.Date DESC, AssembleOperation.Number DESC ";
            if (AppDatabase.getDatabase().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {
                query += " LIMIT " + Integer.toString(DbOptions.pageSize);
            }
        } catch (Exception e) {
            // On an exception the query built so far is returned; a null param throws at equals
            // before anything is appended, so the result is then an empty string.
            ArbGlobal.addError("Acc259", e);
        }
        return query;
    }

// ---------------------------------------------------------------------------------------------------
// أوامر عامة
// ---------------------------------------------------------------------------------------------------

    @Override
    public final void performSave() throws Exception {
        // Removes the current operation in one of two ways chosen by billSettings.isDeleteFinal,
        // which loadPatternSettings forces to false when the business module is off.
        String id;
        if (billSettings.isDeleteFinal) {
            // Final removal deletes the entry bonds of both bills, found through their EntryGUID,
            // and updates the BillItems parents. It then deletes the item rows before the two bill
            // rows they point to through parentGUID, and only then calls super.performSave.
            id = AppDatabase.getDatabase().getValueGuid("Bills", "EntryGUID", "GUID = '" + billInGuid + "'");
            deleteEntryBonds(id);
            id = AppDatabase.getDatabase().getValueGuid("Bills", "EntryGUID", "GUID = '" + billOutGuid + "'");
            deleteEntryBonds(id);
            AppDatabase.updateParentRows("BillItems", billInGuid, "00000000-0000-0000-0000-000000000000", true, false);
            AppDatabase.updateParentRows("BillItems", billOutGuid, "00000000-0000-0000-0000-000000000000", false, false);
            AppDatabase.getDatabase().execSQL("delete from BillItems where parentGUID = '" + billInGuid + "' or parentGUID = '" + billOutGuid + "'");
            AppDatabase.getDatabase().execSQL("delete from Bills where GUID = '" + billInGuid + "' or GUID = '" + billOutGuid + "'");
            super.performSave();
        } else {
            String guid = recordGuid;
            // These locals take the current field values before any statement runs.
            String billInGuid = AssembleOperation.this.billInGuid;
            String billOutGuid = AssembleOperation.this.billOutGuid;
            ArbDbStatement stmt;
            // On MSSQL a single stored procedure call receives the operation GUID, the user and
            // the device. Elsewhere the row is flagged IsRecycleBin = 1 with device, time and user
            // stamps, and both bills go through moveBillToRecycleBin.
            if (AppDatabase.getDatabase().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {
                AppDatabase.getDatabase().execSQL("exec proSendAssembleRecycleBin '" + guid + "', '" + AppDatabase.userGuid + "', " + AppDatabase.getDeviceSave());
            } else {
                stmt = AppDatabase.getDatabase().compileStatement(" update AssembleOperation set " +
                        " IsRecycleBin = ?, " +
                        " DeviceSave = ?, " +
                        " ModifiedDate = ?, " +
                        " UserGUID = ? " +
                        " where GUID = ? ");
                stmt.bindBool(1, true);
                stmt.bindInt(2, AppDatabase.getDeviceSave());
                stmt.bindDateTime(3, AppDatabase.getDateTimeNow());
                stmt.bindGuid(4, AppDatabase.userGuid);
                stmt.bindGuid(5, guid);
                stmt.executeUpdate();
                moveBillToRecycleBin(billInGuid);
                moveBillToRecycleBin(billOutGuid);
            }

            // Only the recycle-bin path calls onDeleted here.
            onDeleted("");
        }
    }

    @Override
    public final void saveDetails(String guid, boolean isNew, boolean isCopy) {
        //it's done in post journal
    }

    /**
     * Runs the base insert, does not use its result, and returns whether saveDispatch wrote a new
     * operation.
     */
    @Override
    public final boolean insertRecord(boolean goNext, boolean isCopy) throws Exception {
        super.insertRecord(goNext, isCopy);
        return saveDispatch(goNext, isCopy, true);
    }

    /**
     * Inserts a new operation. postJournal saves both bills first, then the row is written with
     * the next number in this pattern and the current bill GUIDs. Returns true and shows the
     * success message, or logs Acc649 and returns false.
     */
    public final boolean insertAssemble(String date, String time, String notes) {
        try {
            String guid;
            String sql;
            ArbDbStatement stmt;
            postJournal(date, time);
            // The number is the value getNextNumber gives within patternFilter plus one; if it
            // returns 7, the new operation is number 8.
            int number = AppDatabase.getNextNumber(tableName, patternFilter);
            guid = ArbSQLGlobal.newGuid();
            number++;
            sql = " insert into " + tableName + " ";
            sql += " (Number, GUID, Date, DateTime, Notes, BillInGUID, BillOutGUID, AssemblePatternsGUID, DeviceSave, SecurityID, IsOffline, ModifiedDate, UserGUID) ";
            sql += " values ";
            sql += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
            stmt = AppDatabase.getDatabase().compileStatement(sql);
            stmt.bindInt(1, number);
            stmt.bindGuid(2, guid);
            stmt.bindDate(3, date);
            stmt.bindDateTime(4, time);
            stmt.bindStr(5, notes);
            stmt.bindGuid(6, billInGuid);
            stmt.bindGuid(7, billOutGuid);
            stmt.bindGuid(8, patternGuid);
            stmt.bindInt(9, AppDatabase.getDeviceSave());
            stmt.bindInt(10, securityId);
            stmt.bindBool(11, AppDatabase.isOffline);
            stmt.bindDateTime(12, AppDatabase.getDateTimeNow());
            stmt.bindGuid(13, AppDatabase.userGuid);
            stmt.executeInsert();
            // recordGuid and currentGuid (which the reload after the add reads) are set before
            // InsertDoneRunnable is queued, so the follow-up sees the new record and the next save
            // updates it.
            recordGuid = guid;
            currentGuid = guid;

            runOnUiThread(new InsertDoneRunnable(this));
            showMes(R.string.meg_added_successfully);
            return true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc649", e);
        }
        return false;
    }

    /**
     * Reposts both bills through postJournal under the loaded billInGuid and billOutGuid, then
     * rewrites the date, time, notes, bill GUIDs and stamps of the row at recordGuid. Number and
     * AssemblePatternsGUID keep their stored values. On failure it logs Acc650 and returns false.
     */
    public final boolean updateAssemble(String date, String time, String notes) {
        try {
            String sql;
            ArbDbStatement stmt;
            postJournal(date, time);

            sql = " update " + tableName + " set ";
            sql += " Date = ?, DateTime = ?, Notes = ?, BillInGUID = ?, BillOutGUID = ?, IsOffline = ?, ModifiedDate = ?, UserGUID = ? ";
            sql += " where GUID = ? ";
            stmt = AppDatabase.getDatabase().compileStatement(sql);
            stmt.bindDate(1, date);
            stmt.bindDateTime(2, time);
            stmt.bindStr(3, notes);
            stmt.bindGuid(4, billInGuid);
            stmt.bindGuid(5, billOutGuid);
            stmt.bindBool(6, AppDatabase.isOffline);
            stmt.bindDateTime(7, AppDatabase.getDateTimeNow());
            stmt.bindGuid(8, AppDatabase.userGuid);
            stmt.bindGuid(9, recordGuid);
            stmt.executeUpdate();

            runOnUiThread(new UpdateDoneRunnable(this));
            showMes(R.string.meg_update_successfully);
            return true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc650", e);
        }
        return false;
    }

    /**
     * Same shape as insertRecord, with saveDispatch choosing updateAssemble.
     */
    @Override
    public final boolean updateRecord(boolean goNext, boolean isCopy) throws Exception {
        super.updateRecord(goNext, isCopy);
        return saveDispatch(goNext, isCopy, false);
    }

    /**
     * Reads the pattern named by the PatternsGUID intent extra in three queries, then runs
     * startSetting. Any exception is logged as Acc1079 and followed by errorSettingClose,
     * including the NullPointerException thrown when the intent carries no extras.
     */
    public final void loadPatternSettings() {
        try {
            String sql;
            ArbDbCursor c = null;

            patternGuid = getIntent().getExtras().getString("PatternsGUID");

            // The first query reads the assembly pattern's name and Type, plus the general bill
            // settings, which come from the output bill pattern because of the join on
            // PatternsOutGUID.
            sql = " select AssemblePatterns." + AppDatabase.getNameColumn() + " as AssembleName, AssemblePatterns.Type as AssembleType, ";
            sql += " BillsPatterns.* from AssemblePatterns ";
            sql += " inner join BillsPatterns on BillsPatterns.GUID = AssemblePatterns.PatternsOutGUID ";
            sql += " where AssemblePatterns.GUID = '" + patternGuid + "' ";
            try {
                c = AppDatabase.getReadDatabase().rawQuery(sql);
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    // فاتورة التجميع
                    patternType = c.getInt("AssembleType");
                    patternName = c.getStr("AssembleName");

                    billSettings.name = c.getStr("AssembleName");
                    billSettings.isInput = c.getBool("IsInput");
                    billSettings.isUnity = c.getBool("IsUnity");
                    billSettings.isAutoEntry = c.getBool("IsAutoEntry");
                    billSettings.isDeleteFinal = c.getBool("IsDeleteFinal");
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }


            // The second query reads the same output bill pattern again, for its default cash
            // account, store and cost price type and its IsPrice and IsNotes flags; IsUnity is
            // read again from the same column.
            sql = " select BillsPatterns.* from AssemblePatterns ";
            sql += " inner join BillsPatterns on BillsPatterns.GUID = AssemblePatterns.PatternsOutGUID ";
            sql += " where AssemblePatterns.GUID = '" + patternGuid + "' ";
            c = AppDatabase.getReadDatabase().rawQuery(sql);
            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    // فاتورة المنتج
                    outPatternGuid = c.getGuid("GUID");
                    c.getGuid("DefBillAccGUID");
                    c.getGuid("DefDiscAccGUID");
                    outPatternCashAccGuid = c.getGuid("DefCashAccGUID");
                    c.getGuid("DefBankAccGUID");
                    outPatternStoreGuid = c.getGuid("DefStoreGUID");
                    c.getGuid("DefExtraAccGUID");
                    c.getGuid("DefTaxAccGUID");
                    c.getGuid("CostGUID");

                    billSettings.defCostPrice = c.getInt("DefCostPrice");

                    c.getBool("IsAutoEntry");

                    autoWarehouses = c.getBool("IsAutoWarehouses");
                    // IsNotPostWarehouses wins over IsAutoWarehouses: when it is set,
                    // autoWarehouses ends up false whatever IsAutoWarehouses says.
                    boolean IsNotPostWarehouses = c.getBool("IsNotPostWarehouses");

                    billSettings.isUnity = c.getBool("IsUnity");

                    billSettings.isPrice = c.getBool("IsPrice");
                    billSettings.isNotes = c.getBool("IsNotes");

                    if (IsNotPostWarehouses) autoWarehouses = false;
                }
            } finally {
                c.close();
            }

            ArbGlobal.addMes("setAssemble: 03");

            // The third query reads the input bill pattern, joined on PatternsInGUID, which
            // supplies inPatternGuid with its cash account and store.
            sql = " select BillsPatterns.* from AssemblePatterns ";
            sql += " inner join BillsPatterns on BillsPatterns.GUID = AssemblePatterns.PatternsInGUID ";
            sql += " where AssemblePatterns.GUID = '" + patternGuid + "' ";
            c = AppDatabase.getReadDatabase().rawQuery(sql);
            try {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    // فاتورة المدخل
                    inPatternGuid = c.getGuid("GUID");
                    c.getGuid("DefBillAccGUID");
                    c.getGuid("DefDiscAccGUID");
                    inPatternCashAccGuid = c.getGuid("DefCashAccGUID");
                    c.getGuid("DefBankAccGUID");
                    inPatternStoreGuid = c.getGuid("DefStoreGUID");
                    c.getGuid("DefExtraAccGUID");
                    c.getGuid("DefTaxAccGUID");
                    c.getGuid("CostGUID");
                }
            } finally {
                c.close();
            }


            // This runs after all three pattern reads, so none of them can set isDeleteFinal back;
            // startSetting then runs with every pattern field in place.
            if (!DbOptions.isBusinessModuleEnabled()) billSettings.isDeleteFinal = false;

            startSetting();
            gravityTextView(R.id.layoutCards2);

            updateLayoutVisibility();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1079", e);
            errorSettingClose();
        }
    }

// ---------------------------------------------------------------------------------------------------
// حفظ
// ---------------------------------------------------------------------------------------------------

    public final void postJournal(String date, String time) throws Exception {

        // Turns the item rows into an ItemData array and saves both bills from it. A row is taken
        // only when its quantity is non-zero and itemsAdapter.indexOfMaterial on its lineGuid
        // returns -1. Taken rows fill the array from index 0, and because the array has rowCount
        // slots, skipped rows leave null entries at its end: with 4 rows and one zero quantity,
        // slots 0 to 2 are filled and slot 3 stays null.
        ItemData[] items = new ItemData[itemsAdapter.rowCount];
        int insertIndex = -1;

        for (int j = 0; j < itemsAdapter.rowCount; ++j) {
            if (itemsAdapter.indexOfMaterial((itemsAdapter.items[j].lineGuid)) == -1
                    && itemsAdapter.items[j].quantity != 0) {

                double rate = itemsAdapter.items[j].unitFactor;
                // A rate of 0 is treated as 1, so a row with quantity 3 and rate 0 gets qty
                // 3 rather than 0.
                if (rate == 0) rate = 1;
                insertIndex++;

                items[insertIndex] = new ItemData();
                items[insertIndex].materialGUID = itemsAdapter.items[j].itemName;
                items[insertIndex].price = itemsAdapter.items[j].netAmount;
                // qty is stated in base units, so quantity 2 at unitFactor 12 gives qty 24 with
                // fact 12; price is the row's netAmount.
                items[insertIndex].qty = itemsAdapter.items[j].quantity * rate;
                items[insertIndex].unity = (itemsAdapter.items[j].status);
                items[insertIndex].fact = rate;
            }
        }

        if (insertIndex != -1) {
            // When no row is taken, nothing below runs and neither bill is written. Whichever bill
            // goes first is saved with isEntry false and isNeedGuid true, and the second with
            // isEntry true and isNeedGuid false. Both get the same items, date, time, cost price
            // type, user, this owner GUID and autoWarehouses, each with its own pattern, cash
            // account and store.
            String newOwnerInfo = AppDatabase.syncOwner.ownerGuid;

            // the pattern type decides which of the two bills is posted first
            if (patternType == 1) {
                String billInGuid = AssembleOperation.this.billInGuid;
                String billInPattern = inPatternGuid;
                String billInType = inPatternCashAccGuid;
                String billInRef = "";

                boolean isAutoEntry = billSettings.isAutoEntry;
                boolean isEntry = false;
                boolean isNeedGuid = true;
                int text = 0;
                boolean returnCost = false;
                int priceType = billSettings.defCostPrice;
                String discountGuid = "00000000-0000-0000-0000-000000000000";
                double notes = 0;
                double otherDiscount = 0;
                double costAdditions = 0;
                double _nPaid2 = 0;
                double _nPaid3 = 0;
                double amountAdditions = 0;
                double _dAmount4 = 0;

                AppSettings.saveBill(billInGuid, isAutoEntry, isEntry, priceType,
                        isNeedGuid, billInPattern, date, time, billInRef,
                        text, discountGuid, billInType, inPatternStoreGuid,
                        otherDiscount, notes, _dAmount4,
                        _nPaid3, _nPaid2, amountAdditions, costAdditions,
                        returnCost, AppDatabase.userGuid, newOwnerInfo, items,
                        autoWarehouses);

                String billOutGuid = AssembleOperation.this.billOutGuid;
                String billOutPattern = outPatternGuid;
                String _sType = outPatternCashAccGuid;
                String _sRef = "";

                isAutoEntry = billSettings.isAutoEntry;
                isEntry = true;
                isNeedGuid = false;
                text = 0;
                returnCost = false;
                priceType = billSettings.defCostPrice;
                discountGuid = "00000000-0000-0000-0000-000000000000";
                notes = 0;
                otherDiscount = 0;
                costAdditions = 0;
                _nPaid2 = 0;
                _nPaid3 = 0;
                amountAdditions = 0;
                _dAmount4 = 0;

                AppSettings.saveBill(billOutGuid, isAutoEntry, isEntry, priceType,
                        isNeedGuid, billOutPattern, date, time, _sRef,
                        text, discountGuid, _sType, outPatternStoreGuid,
                        otherDiscount, notes, _dAmount4,
                        _nPaid3, _nPaid2, amountAdditions, costAdditions,
                        returnCost, AppDatabase.userGuid, newOwnerInfo, items,
                        autoWarehouses);

            } else {
                // Any patternType other than 1, including the 0 it starts with, saves the output
                // bill first.
                String billOutGuid = AssembleOperation.this.billOutGuid;
                String billOutPattern = outPatternGuid;
                String cashGuid = outPatternCashAccGuid;
                String _sRef = "";

                boolean isAutoEntry = billSettings.isAutoEntry;
                boolean isEntry = false;
                boolean isNeedGuid = true;
                int text = 0;
                boolean returnCost = false;
                int priceType = billSettings.defCostPrice;
                String discountGuid = "00000000-0000-0000-0000-000000000000";
                double phoneMobile = 0;
                double otherDiscount = 0;
                double costAdditions = 0;
                double _nPaid2 = 0;
                double _nPaid3 = 0;
                double amountAdditions = 0;
                double _dAmount4 = 0;

                AppSettings.saveBill(billOutGuid, isAutoEntry, isEntry, priceType,
                        isNeedGuid, billOutPattern, date, time, _sRef,
                        text, discountGuid, cashGuid, outPatternStoreGuid,
                        otherDiscount, phoneMobile, _dAmount4,
                        _nPaid3, _nPaid2, amountAdditions, costAdditions,
                        returnCost, AppDatabase.userGuid, newOwnerInfo, items,
                        autoWarehouses);

                String billInGuid = AssembleOperation.this.billInGuid;
                String billInPattern = inPatternGuid;
                String _type = inPatternCashAccGuid;
                String _ref = "";

                isAutoEntry = billSettings.isAutoEntry;
                isEntry = true;
                isNeedGuid = false;
                text = 0;
                returnCost = false;
                priceType = billSettings.defCostPrice;
                discountGuid = "00000000-0000-0000-0000-000000000000";
                phoneMobile = 0;
                otherDiscount = 0;
                costAdditions = 0;
                _nPaid2 = 0;
                _nPaid3 = 0;
                amountAdditions = 0;
                _dAmount4 = 0;

                AppSettings.saveBill(billInGuid, isAutoEntry, isEntry, priceType,
                        isNeedGuid, billInPattern, date, time, _ref,
                        text, discountGuid, _type, inPatternStoreGuid,
                        otherDiscount, phoneMobile, _dAmount4,
                        _nPaid3, _nPaid2, amountAdditions, costAdditions,
                        returnCost, AppDatabase.userGuid, newOwnerInfo, items,
                        autoWarehouses);
            }
        }
    }

    /**
     * Reads the date, the date-time and the notes from the form and passes them to insertAssemble
     * or updateAssemble according to isInsert; an exception while reading the fields is logged as
     * Acc402 and returns false.
     */
    public final boolean saveDispatch(boolean next, boolean withAdditions, boolean isInsert) {
        try {
            String date = dateEdit.getDate();
            String time = dateEdit.getDateTime();
            String notes = notesEdit.getStr();

            if (isInsert) {
                return insertAssemble(date, time, notes);
            } else {
                return updateAssemble(date, time, notes);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc402", e);
        }
        return false;
    }

    /**
     * New bill GUIDs are made on every reset, so the next insert posts fresh bills instead of
     * writing over those of the record shown before. Both bill links are hidden because nothing is
     * saved under the new GUIDs yet.
     */
    @Override
    public final void resetForm() {
        billInGuid = ArbSQLGlobal.newGuid();
        billOutGuid = ArbSQLGlobal.newGuid();

        super.resetForm();
        try {
            findViewById(R.id.layoutSource01).setVisibility(View.GONE);
            findViewById(R.id.layoutSource00).setVisibility(View.GONE);

            refreshTotals();
            updateUi();
        } catch (Exception e) {
            ArbGlobal.addError("Acc499", e);
        }
    }

    /**
     * addItem(false) commits a half-entered row before printing; the indeterminate wait dialog is
     * handed to PrintThread, which then runs on its own thread.
     */
    @Override
    public void clickPrint(View arg0) {
        try {
            addItem(false);
            ProgressDialog p = ProgressDialog.show(this, "", getLang(R.string.print_please_wait), true);
            PrintThread printThread = new PrintThread(p);
            printThread.start();
        } catch (Exception e) {
            ArbGlobal.addError("Acc904", e);
        }
    }

    /**
     * Amounts on this screen are taken at a rate of 1.
     */
    @Override
    public final double getCurrencyValue() {
        return 1;
    }

    /**
     * Opens the output bill in the Bills screen, passing the pattern GUID that onRecordChanged
     * found; nothing happens while billOutGuid equals the all-zero GUID.
     */
    @Override
    public void clickSource00(View arg0) {
        try {
            if (!billOutGuid.equals("00000000-0000-0000-0000-000000000000")) {
                Intent intent = new Intent(this, Bills.class);
                intent.putExtra("PatternsGUID", billOutPatternGuid);
                intent.putExtra("GUID", billOutGuid);
                startActivity(intent);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc793", e);
        }
    }

    /**
     * Opens the input bill in the Bills screen in the same way, using billInPatternGuid.
     */
    @Override
    public void clickSource01(View arg0) {
        try {
            if (!billInGuid.equals("00000000-0000-0000-0000-000000000000")) {
                Intent intent = new Intent(this, Bills.class);
                intent.putExtra("PatternsGUID", billInPatternGuid);
                intent.putExtra("GUID", billInGuid);
                startActivity(intent);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc792", e);
        }
    }

    /**
     * Returns the GUID of the bill that postJournal saves first for this patternType: the input
     * bill for type 1, the output bill otherwise.
     */
    @Override
    public final String getCurrentGuid() {
        if (patternType == 1) {
            return billInGuid;
        } else {
            return billOutGuid;
        }
    }

// ---------------------------------------------------------------------------------------------------
// إعداد العرض
// ---------------------------------------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets the landscape or portrait layout by DbOptions.isScreenLandscape before
        // loadPatternSettings runs, since startSetting then looks up and casts views from that
        // layout. The print button starts disabled, and errors are logged as Acc286.
        super.onCreate(savedInstanceState);
        try {
            if (DbOptions.isScreenLandscape) {
                setContentView(R.layout.assemble_operation_landscape);
            } else {
                setContentView(R.layout.assemble_operation_portrait);
            }

            loadPatternSettings();

            gravityLayoutView(R.id.layoutTitleMain);
            gravityLayoutView(R.id.layoutTitleMain2);
            gravityLayoutView(R.id.layoutTitleItems);


            findViewById(R.id.butPrint).setEnabled(false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc286", e);
        }

    }

}
