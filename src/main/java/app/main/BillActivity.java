/*
 * Drives a record screen over the Bonds or EntryBonds table. It opens the print screen, saves a
 * returned report, builds the paged search query, shows account balances and sends records to the
 * recycle bin. When useEntryBonds is set and the layout has a details list, startSetting wires the
 * line buttons, and loadRecord and clearForm rebind the lines. In that case insertRecord and
 * updateRecord go through saveEntry, which writes the EntryBonds header and its lines in one
 * transaction and reloads the record. Views are changed inside runOnUiThread, so save threads can
 * call into this class.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import acc.app.accapp.StylePrint;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDBEditText;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.EntryItem;
import account.db.arbdatabase.ReportHelper;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import acc.app.acclib.CalendarEdit;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class BillActivity extends ListAdapterBase {

    /**
     * loadRecord skips the entry lookup when given this value, and clearForm binds the lines with
     * it as both the entry and the bond.
     */
    public String nullGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * Passed to the EntryBondsAdapter2 built in bindEntryLines; startSetting turns on its debit,
     * credit and notes columns for journal entries.
     */
    public final BondsPatternParams lookupState = new BondsPatternParams();

    /**
     * Chooses EntryBonds over Bonds in searches and recycle-bin moves, and the saveEntry path for
     * insert and update; startSetting reads it, so it must be set before that runs.
     */
    public boolean useEntryBonds = false;

    /**
     * onActivityResult picks the report name from this flag, not from the isLatin argument that
     * printReport received.
     */
    public boolean printLatin = false;

    /**
     * The lines of the entry or bond shown (layout_entry_details_items), the lines added to it and
     * not saved yet, and the entry and bond they belong to.
     */
    public EntryBondsAdapter2 entryAdapter;
    public ListView entryList;
    public CalendarEdit entryDateEdit;
    public EntryItem[] addedRows = new EntryItem[0];
    public String linesEntryGuid = "00000000-0000-0000-0000-000000000000";
    public String linesBondGuid = "00000000-0000-0000-0000-000000000000";

    public final void printReport(boolean isLatin) {

        // With DbOptions.isCashOnly the requested language is inverted before both the report name
        // and the isLatin extra are taken, so a Latin request prints the other layout.
        if (DbOptions.isCashOnly) {
            isLatin = !isLatin;
        }

        try {

            // Any failure to build or start the StylePrint intent is logged as Acc259 instead of
            // reaching the caller.
            Intent intent = new Intent(BillActivity.this, StylePrint.class);

            intent.putExtra("typeReport", "Bill");

            intent.putExtra("fileReport", getReportName(isLatin));

            intent.putExtra("isLatin", isLatin);

            startActivity(intent);

        } catch (Exception e) {

            ArbGlobal.addError("Acc259", e);
        }
    }

    /**
     * printReport and onActivityResult both take the report file name from here, so a subclass
     * that overrides it changes both.
     */
    public String getReportName(boolean forLatin) {

        return "";
    }

    public void previewBill(View v) {

    }

    public void previewWithout(View v) {

    }

    public void previewA4(View it) {

    }

    public void previewLatin(View v) {

    }

    public void previewA4Latin(View v) {

    }

    public void printingWithout(View it) {

    }

    public void printingLatin(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 15 with RESULT_OK saves the returned report; other results go to the
        // parent only.
        if (requestCode == 15 && resultCode == RESULT_OK) {

            try {

                ReportHelper.saveReport(BillActivity.this, intent, getReportName(printLatin), AppDatabase.getReportOptions());

            } catch (Exception e) {

                ArbGlobal.addError("Acc527", e);
            }
        }
    }

    @Override
    public final String getWhereFilter() {

        return whereFilter;
    }

    @Override
    public void startSetting() {

        // The record's notes, as the screens' saves and clearForm read them.
        View notes = findViewById(R.id.editNotes);
        if (notes != null) {
            notesEdit = (ArbDBEditText) notes;
        }
        // notesEdit is set before the parent's setup runs, and settingStarted only after that
        // setup returns.
        super.startSetting();

        settingStarted = true;
        // The origin button opens the document the record came from.
        View origin = findViewById(R.id.butOrigin);
        // Listeners are added only to buttons that have none, so a listener already set by the
        // layout or the parent is kept.
        if (origin != null && !origin.hasOnClickListeners()) {
            origin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOrigin(v);
                }
            });
        }
        // The layouts with entry lines: the add button opens a new line, the save button saves.
        itemsList = entryList = (ListView) findViewById(R.id.listDetails);
        if (entryList != null) {
            // The date edit is looked up only on layouts with the details list; loadRecord,
            // clearForm and saveEntry use it only under that same condition.
            entryDateEdit = (CalendarEdit) findViewById(R.id.editDate);
            entryDateEdit.setActivity(this);
            findViewById(R.id.buttonAddItems).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEntryLine();
                }
            });
            View save = findViewById(R.id.butSave);
            if (!save.hasOnClickListeners()) {
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickSave(v);
                    }
                });
            }
            // A journal entry has both sides on each line, and is posted by its own button.
            if (useEntryBonds) {
                lookupState.showDebit = true;
                lookupState.showCredit = true;
                lookupState.showNotes = true;
                findViewById(R.id.butPost).setVisibility(View.VISIBLE);
            }
        }
        // The screen starts on a new record (next number, cleared fields and defaults), or on the
        // record its starter names.
        newBill();
        String guid = getIntent().getStringExtra("GUID");
        if (guid != null && !guid.equals("") && !guid.equals(ZERO_GUID)) {
            navigateTo(guid);
        }
    }

    /**
     * Shows the stored lines of entryGuid (or of the entry of bond bondGuid, without the bond's own
     * account), with no line added.
     */
    public final void bindEntryLines(String entryGuid, String bondGuid) throws Exception {
        // Layouts without the details list have no lines to bind, so the call does nothing.
        if (entryList == null) {
            return;
        }
        linesEntryGuid = entryGuid;
        linesBondGuid = bondGuid;
        // The unsaved lines are dropped each time, so loading another record or clearing the form
        // discards lines that were added but not saved.
        addedRows = new EntryItem[0];
        final EntryBondsAdapter2 adapter = new EntryBondsAdapter2(this, entryList, addedRows, entryGuid, bondGuid, "",
                getCurrencyGuid(), 1, lookupState, useEntryBonds, true, false);
        entryAdapter = adapter;
        // The adapter is built on the calling thread and attached only on the UI thread, so
        // loadRecord can call this from a save thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                entryList.setAdapter(adapter);
            }
        });
    }

    /**
     * Adds an empty line after the others and opens its details.
     */
    public final void addEntryLine() {
        try {
            // The array grows by copying into one a slot longer. With two unsaved lines the new
            // array has three, and the new line, with a fresh GUID, sits at index 2.
            EntryItem[] rows = new EntryItem[addedRows.length + 1];
            System.arraycopy(addedRows, 0, rows, 0, addedRows.length);
            rows[addedRows.length] = new EntryItem();
            rows[addedRows.length].guid = ArbSQLGlobal.newGuid();
            addedRows = rows;
            // The adapter reloads with the whole unsaved array and the entry and bond last bound.
            // It then selects its last row, so the details dialog opens on that row.
            entryAdapter.loadItems(addedRows, addedRows.length, linesEntryGuid, linesBondGuid, getCurrencyGuid(), 1, false);
            entryAdapter.notifyDataSetChanged();
            entryAdapter.currentRow = entryAdapter.count - 1;
            entryAdapter.showDetailsDialog();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1330", e);
        }
    }

    /**
     * A journal entry shows its date, notes and lines.
     */
    @Override
    public void loadRecord(String guid) throws Exception {
        super.loadRecord(guid);
        // The parent loads the record first. The entry date, notes and lines are added only for
        // journal entries, on a layout with lines, and for a guid other than nullGuid.
        if (!useEntryBonds || entryList == null || guid.equals(nullGuid)) {
            return;
        }
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Date, Notes from EntryBonds where GUID = ? ", guid);
        try {
            // When no EntryBonds row matches, the date and notes keep their old values, but the
            // lines are still rebound below.
            if (!c.isAfterLast()) {
                final String date = c.getDate("Date");
                final String notes = c.getStr("Notes");
                // The values are read on this thread and set into the views only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        entryDateEdit.setDate(date);
                        notesEdit.setText(notes);
                    }
                });
            }
        } finally {
            c.close();
        }
        // Passing nullGuid as the bond binds the lines of this entry itself.
        bindEntryLines(guid, nullGuid);
    }

    /**
     * A new record has today's date and no lines.
     */
    @Override
    public void clearForm() {
        super.clearForm();
        if (entryList != null) {
            try {
                // The date and lines are reset after the parent clears its fields; a failure here
                // is logged as Acc1331 and not thrown.
                entryDateEdit.setToday();
                bindEntryLines(nullGuid, nullGuid);
            } catch (Exception e) {
                ArbGlobal.addError("Acc1331", e);
            }
        }
    }

    @Override
    public boolean insertRecord(boolean goNext, boolean isCopy) throws Exception {
        // Outside journal-entry mode, or with no bound adapter, the parent's insert runs;
        // otherwise a fresh GUID is made here and saveEntry inserts the header with it.
        if (!useEntryBonds || entryAdapter == null) {
            return super.insertRecord(goNext, isCopy);
        }
        return saveEntry(ArbSQLGlobal.newGuid(), true);
    }

    @Override
    public boolean updateRecord(boolean goNext, boolean isCopy) throws Exception {
        if (!useEntryBonds || entryAdapter == null) {
            return super.updateRecord(goNext, isCopy);
        }
        // An update rewrites the header of the record shown, currentGuid.
        return saveEntry(currentGuid, false);
    }

    /**
     * Saves the journal entry shown and its lines, when they have lines and debit equals credit;
     * then shows it again from the database.
     */
    public final boolean saveEntry(String guid, boolean isNew) throws Exception {
        // The save is refused with the unbalanced message when countUnmatched returns 0 or the
        // totals differ by 0.005 or more. For example, debit 100.00 against credit 99.996 differs
        // by 0.004 and passes, while 99.99 differs by 0.01 and is refused.
        if (entryAdapter.countUnmatched() == 0 || Math.abs(entryAdapter.totalDebit() - entryAdapter.totalCredit()) >= 0.005) {
            showMes(R.string.meg_indus_unbalanced);
            return false;
        }
        // The date and time are read once and used for both the header and every line.
        String date = entryDateEdit.getDate();
        String dateTime = entryDateEdit.getDateTime();
        // Header and lines are written inside one transaction. Any exception calls
        // transactionRollback and is rethrown, so the caller's save sees the failure.
        AppDatabase.getDb().transactionBegin();
        try {
            ArbDbStatement st;
            if (isNew) {
                st = AppDatabase.getDb().compileStatement(" insert into EntryBonds (Date, DateTime, Notes, ModifiedDate, UserGUID, "
                        + " Number, GUID, CurrencyGUID, CurrencyVal, DeviceSave) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
            } else {
                st = AppDatabase.getDb().compileStatement(" update EntryBonds set Date = ?, DateTime = ?, Notes = ?, ModifiedDate = ?, "
                        + " UserGUID = ? where GUID = ? ");
            }
            // Parameters 1 to 5 are shared by both statements; the insert goes on to bind 6 to 10,
            // and the update binds the GUID as 6 for its where clause.
            st.bindDate(1, date);
            st.bindDateTime(2, dateTime);
            st.bindStr(3, notesEdit.getStr());
            st.bindDateTime(4, AppDatabase.getDateTimeNow());
            st.bindGuid(5, AppDatabase.userGuid);
            if (isNew) {
                // A new entry takes the table's highest number plus one (41 after 40), a currency
                // value of 1 and this device's number.
                st.bindInt(6, AppDatabase.getMaxNumber(tableName, "") + 1);
                st.bindGuid(7, guid);
                st.bindGuid(8, getCurrencyGuid());
                st.bindDouble(9, 1);
                st.bindInt(10, AppDatabase.getDeviceNumber());
                st.executeInsert();
            } else {
                st.bindGuid(6, guid);
                st.executeUpdate();
            }
            // The lines are saved after the header, under the same GUID, currency, rate 1, date
            // and time.
            entryAdapter.saveEntryItems(guid, getCurrencyGuid(), 1, date, dateTime);
            AppDatabase.getDb().transactionSuccess();
        } catch (Exception e) {
            AppDatabase.getDb().transactionRollback();
            throw e;
        }
        // The record is reloaded only after the transaction has ended; this rebinds the lines and
        // so clears the unsaved ones.
        loadRecord(guid);
        return true;
    }

    /**
     * The record's own fields of a new record (the notes); the screen's clearForm, which calls
     * this first, clears the rest.
     */
    @Override
    public void resetRecord(boolean withDate) {
        // Calls the parent's clearForm rather than this class's override, so resetting the date
        // and entry lines is left to that override.
        super.clearForm();
    }

    /**
     * The screens call it from their save threads too: the views change on the UI thread.
     */
    @Override
    public void updateControls() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The qualified super call is what reaches the parent's version from inside the
                // anonymous Runnable; the Runnable keeps the view changes on the UI thread.
                BillActivity.super.updateControls();
            }
        });
    }

    public void onPrintPrepared() {

    }

    /**
     * Adds one to the Printer column of the row with this GUID in the screen's table.
     */
    public final void updatePrinterCount(String billID) throws Exception {

            String update = " update " + tableName + " set ";
            update += " Printer = Printer + 1 ";
            update += " where GUID = '" + billID + "'";

            AppDatabase.getDb().execSQL(update);
    }

    public final void changeBalance(String accID, String text) {

        // The balance view is left as it is when printing account balances is off.
        if (!SettingsActivity.isPrintBalanceAcc) {

            return;
        }

        ArbGlobal.addMes("changeBalance");

        try {

            // The customer GUID is read from Customers in the secondary database by account, and
            // it goes to the loader together with the account.
            String customerGuid = AppDatabase.getSecondaryDb().getValueGuid("Customers", "GUID", "AccountGUID = '" + accID + "'");

            final TextView txt = (TextView) findViewById(R.id.textBalanceTop);

            // The all-zero account id hides the balance view instead of starting a loader.
            if (accID.equals("00000000-0000-0000-0000-000000000000")) {

                txt.setVisibility(View.INVISIBLE);

            } else {

                // An empty label falls back to the current-balance string.
                if (text.equals("")) {

                    text = getLang(R.string.current_balance);
                }

                new BalanceLoader(BillActivity.this, accID, customerGuid, txt, text).start();
            }

        } catch (Exception e) {

            ArbGlobal.addError("Acc1121", e);
        }
    }

    @Override
    public String getSearchSql(String text) {

        super.getSearchSql(text);

        String sql = "";

        try {

            // The filter's IsRecycleBin is qualified with the Bonds alias, which both table
            // choices use, so the column stays unambiguous beside the joined Accounts table.
            String filter = whereFilter.replace("IsRecycleBin", "Bonds.IsRecycleBin");

            String search = "";

            // With empty text no search clause is built, and only the filter applies, if there is
            // one.
            if (!text.equals("")) {

                // quotes are doubled so the search text stays inside the SQL literal
                String value = text.replace("'", "''");

                search = " ((Bonds.Notes LIKE '%" + value + "%') ";

                // NumberRegester is matched only for bonds; the EntryBonds query leaves it out.
                if (!useEntryBonds) {

                    search += " or (Bonds.NumberRegester = '" + value + "') ";
                }

                // MSSQL compares Number converted to varchar; other engines compare the column
                // with the quoted text. For example, text 12 on a non-MSSQL engine gives
                // ((Bonds.Notes LIKE '%12%') or (Bonds.NumberRegester = '12') or (Bonds.Number =
                // '12')) for bonds.
                if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                    search += " or (CONVERT(varchar, Bonds.Number) = '" + value + "') ";

                } else {

                    search += " or (Bonds.Number = '" + value + "') ";
                }

                search += ") ";
            }

            sql = "";

            sql += " select ";

            // Each page holds at most DbOptions.pageSize rows: MSSQL uses top right after select,
            // and other engines use LIMIT at the end.
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                sql += " top " + Integer.toString(DbOptions.pageSize);
            }

            sql += " Bonds.Number,";
            sql += " Bonds.GUID,";
            // Columns are aliased to the list's Code/Name/Notes shape. Name holds the bond number;
            // Notes holds the account name, or '' when no account matches (always for entry
            // bonds, which have no account).
            sql += " '' as Code,";
            sql += " Bonds.Number as Name,";
            sql += " Bonds.Date as Date, ";
            sql += useEntryBonds ? " '' as Notes, " : " coalesce(Accounts." + AppDatabase.getNameField() + ", '') as Notes, ";
            sql += " Bonds.Notes as Notes2";

            sql += " from";

            sql += useEntryBonds ? " EntryBonds as Bonds " : " Bonds as Bonds ";

            sql += useEntryBonds ? "" : " left join Accounts on Accounts.GUID = Bonds.AccountGUID ";

            // The search clause and the filter are joined with and; either one alone gets its own
            // where, and with neither there is no where at all.
            if (search.equals("")) {

                if (!filter.equals("")) {

                    sql += " where ";
                    sql += filter;
                }

            } else {

                sql += " where ";

                sql += search;

                if (!filter.equals("")) {

                    sql += " and ";
                    sql += filter;
                }
            }

            sql += " order by";

            // Newest date first, and within a date the higher numbers first.
            sql += " Bonds.Date DESC,";
            sql += " Bonds.Number DESC";

            if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {

                sql += " LIMIT " + Integer.toString(DbOptions.pageSize);
            }

        } catch (Exception e) {

            // On failure the error and the partly built SQL are logged, and that partial string is
            // returned.
            ArbGlobal.addError("Acc259", e);

            ArbGlobal.addMes(sql);
        }

        return sql;
    }

    /**
     * Same as changeBalance with the default current-balance label.
     */
    public final void changeBalanceDefault(String accID) {

        changeBalance(accID, "");
    }

    @Override
    public void deleteRecord() throws Exception {

        // With final delete the parent deletes the record. Otherwise it goes to the recycle bin,
        // a new record is shown and the list reloads with an empty search.
        if (isDeleteFinal) {

            super.deleteRecord();

        } else if (moveToRecycleBin(currentGuid)) {

            afterDelete(currentGuid);

            reloadList("");
        }
    }

    /**
     * Returns true whenever no exception is thrown, since both branches set the flag; deleteRecord
     * then shows a new record and reloads the list.
     */
    public boolean moveToRecycleBin(String entryGuid) throws Exception {

        boolean f = false;

        if (useEntryBonds) {

            f = true;

            // On MSSQL a stored procedure receives the GUID, the user and the device number; other
            // engines update the row directly.
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                String str = "exec proSendEntryRecycleBin '" + entryGuid + "', '" + AppDatabase.userGuid + "', " + AppDatabase.getDeviceNumber();

                AppDatabase.getDb().execSQL(str);

            } else {

                // The entry row is flagged together with this device, the current time and the
                // user.
                ArbDbStatement cmp = AppDatabase.getDb().compileStatement(" update EntryBonds set " + " IsRecycleBin = ?, " + " DeviceSave = ?, " + " ModifiedDate = ?, " + " UserGUID = ? " + " where GUID = ? ");

                cmp.bindBool(1, true);

                cmp.bindInt(2, AppDatabase.getDeviceNumber());

                cmp.bindDateTime(3, AppDatabase.getDateTimeNow());

                cmp.bindGuid(4, AppDatabase.userGuid);

                cmp.bindGuid(5, entryGuid);

                cmp.executeUpdate();
            }

        } else {

            f = true;

            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                String str = "exec proSendBondRecycleBin '" + entryGuid + "', '" + AppDatabase.userGuid + "', " + AppDatabase.getDeviceNumber();

                AppDatabase.getDb().execSQL(str);

            } else {

                // For a bond, the entry GUID it carries is read first into boneGuid, so that
                // EntryBonds row can be flagged after the bond itself.
                String boneGuid = AppDatabase.getDb().getValueGuid(tableName, "EntryGUID", TextUtil.concat3("GUID = '", entryGuid, "'"));

                ArbDbStatement cmp = AppDatabase.getDb().compileStatement(" update Bonds set " + " IsRecycleBin = ?, " + " DeviceSave = ?, " + " ModifiedDate = ?, " + " UserGUID = ? " + " where GUID = ? ");

                cmp.bindBool(1, true);

                cmp.bindInt(2, AppDatabase.getDeviceNumber());

                cmp.bindDateTime(3, AppDatabase.getDateTimeNow());

                cmp.bindGuid(4, AppDatabase.userGuid);

                cmp.bindGuid(5, entryGuid);

                cmp.executeUpdate();

                // Unlike the bond's update, the entry's update sets no DeviceSave.
                cmp = AppDatabase.getDb().compileStatement(" update EntryBonds set " + " IsRecycleBin = ?, " + " ModifiedDate = ?, " + " UserGUID = ? " + " where GUID = ? ");

                cmp.bindBool(1, true);

                cmp.bindDateTime(2, AppDatabase.getDateTimeNow());

                cmp.bindGuid(3, AppDatabase.userGuid);

                cmp.bindGuid(4, boneGuid);

                cmp.executeUpdate();
            }
        }

        return f;
    }
}
