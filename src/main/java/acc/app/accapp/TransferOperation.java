/*
 * Runs a stock transfer screen that moves items from one store to another by writing two linked
 * bills: an out bill for the source store and an in bill for the target store. The transfer
 * pattern picked by the caller supplies both bill patterns, their flags and the default stores.
 * Saving a new transfer writes both bills and then a TransferOperation row pointing at them.
 * Editing rewrites both bills and that row. Opening a record reloads the stores and bills from
 * that row. The bill GUIDs, pattern GUIDs and billSettings are shared by all these steps, so
 * loading, saving and reset depend on one another's state.
 */
package acc.app.accapp;

import app.main.BillEditActivity;
import app.main.ButtonTextSetter;
import app.main.AppSettings;
import app.main.PrintFallbackTask;
import app.main.PrintPreviewTask;

import acc.app.acclib.CalendarEdit;
import acc.app.acclib.StoresEdit;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbDbButton;
import account.db.arbdatabase.BillTotals;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;
import account.db.arbdatabase.PreviewLabels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public class TransferOperation extends BillEditActivity
{
    /**
     * Display name of the transfer pattern, read from the out-pattern query; it becomes the screen
     * title and the preview title.
     */
    public String transferName = "";
    /**
     * GUIDs of the two bills behind the current transfer. resetForm gives them fresh random values
     * and onRecordChanged replaces them with the stored ones, so while the screen is in use they
     * are never the all-zero GUID.
     */
    public String outBillGuid = "00000000-0000-0000-0000-000000000000";
    public String inBillGuid = "00000000-0000-0000-0000-000000000000";
    /**
     * The pattern and default-store GUIDs start as the all-zero GUID, which the rest of the class
     * tests for as "not set".
     */
    public String inBillPatternGuid = "00000000-0000-0000-0000-000000000000";
    public String defStoreInGuid = "00000000-0000-0000-0000-000000000000";
    public String outBillPatternGuid = "00000000-0000-0000-0000-000000000000";
    public String defStoreOutGuid = "00000000-0000-0000-0000-000000000000";

    /**
     * Pickers for the source (out) and target (in) stores; they are bound in startSetting, so they
     * are null until loadTransferPattern has reached it.
     */
    public StoresEdit storesOut;
    public StoresEdit storesIn;

    /**
     * butSource00 and layoutSource00 belong to the in bill, and butSource01 and layoutSource01 to
     * the out bill, as onRecordChanged and the click handlers pair them.
     */
    public ArbDbButton butSource00;
    public ArbDbButton butSource01;

    public LinearLayout layoutSource00;
    public LinearLayout layoutSource01;

    /**
     * When false and a default store is set, startSetting locks that store picker so the user
     * keeps the pattern's store.
     */
    public boolean isChangeStores = true;


    /**
     * Reads the transfer pattern named by the "PatternsGUID" intent extra, then its out and in
     * bill patterns, into billSettings and the pattern fields, and then builds the screen. If
     * either pattern row is missing, the auto-entry rule below applies, or any step throws (a null
     * extras bundle, or a DefPrice outside priceNames), the screen is closed through
     * errorSettingClose.
     */
    public final void loadTransferPattern()
    {
        try
        {
            Bundle extras = getIntent().getExtras();
            patternGuid = extras.getString("PatternsGUID");

            // The first query joins the out bill pattern (PatternsOutGUID), so GUID, DefStoreGUID
            // and the bill flags here describe the out side.
            String query = " select TransferPatterns."+ AppDatabase.getNameField()+" as TransferName,  TransferPatterns.IsShowSuppliers, TransferPatterns.IsChangeStores, BillsPatterns.*";
            query += " from TransferPatterns  inner join BillsPatterns on BillsPatterns.GUID = TransferPatterns.PatternsOutGUID where TransferPatterns.GUID = '" + patternGuid+ "' ";

            ArbDbCursor cursor = null;
            try
            {
                cursor = AppDatabase.getSettingsDb().rawQuery(query);
                cursor.moveToFirst();
                if (!cursor.isAfterLast() )
                {
                    transferName = cursor.getStr("TransferName");
                    outBillPatternGuid = cursor.getGuid("GUID");
                    billSettings.patternName = cursor.getStr("TransferName");

                    billSettings.isPrice = cursor.getBool("IsPrice");
                    billSettings.isUnity = cursor.getBool("IsUnity");
                    billSettings.isNotes = cursor.getBool("IsNotes");
                    billSettings.isAutoEntry = cursor.getBool("IsAutoEntry");
                    billSettings.isNotGenerateEntry = cursor.getBool("IsNotGenerateEntry");
                    isChangeStores = cursor.getBool("IsChangeStores");

                    // DefPrice is used as an index into priceNames; for example 2 picks
                    // priceNames[2], and a value past the end throws and closes the screen.
                    int defPrice = cursor.getInt("DefPrice");
                    billSettings.defPrice = HoldNames.priceNames[defPrice];

                    defStoreOutGuid = cursor.getGuid("DefStoreGUID");
                    // The bills post their lines to the stores as the out pattern says.
                    billSettings.postingDefault = cursor.getBool("IsAutoWarehouses") && !cursor.getBool("IsNotPostWarehouses");
                    billSettings.isDeleteFinal = cursor.getBool("IsDeleteFinal");
                }
                else
                {
                    errorSettingClose();
                    return;
                }
            }
            finally
            {
                if (cursor != null ) cursor.close();
            }

            // The second query reads the in bill pattern (PatternsInGUID). Its price, unity, notes
            // and entry flags overwrite the ones just read from the out pattern, while
            // isChangeStores, defPrice, postingDefault and isDeleteFinal keep their out-pattern
            // values.
            query = " select BillsPatterns.*";
            query += " from TransferPatterns  inner join BillsPatterns on BillsPatterns.GUID = TransferPatterns.PatternsInGUID  where TransferPatterns.GUID = '" + patternGuid+ "' ";

            try
            {
                cursor = AppDatabase.getSettingsDb().rawQuery(query);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    inBillPatternGuid = cursor.getGuid("GUID");
                    billSettings.isPrice = cursor.getBool("IsPrice");
                    billSettings.isUnity= cursor.getBool("IsUnity");
                    billSettings.isNotes = cursor.getBool("IsNotes");
                    billSettings.isAutoEntry = cursor.getBool("IsAutoEntry");
                    billSettings.isNotGenerateEntry = cursor.getBool("IsNotGenerateEntry");

                    defStoreInGuid = cursor.getGuid("DefStoreGUID");
                }
                else
                {
                    errorSettingClose();
                    return;
                }
            }
            finally
            {
                if (cursor != null ) cursor.close();
            }

            // Final deletion is allowed only with the business module; otherwise performSave takes
            // the recycle-bin branch.
            if (!DbOptions.isBusinessModuleEnabled()) billSettings.isDeleteFinal = false;
            // This runs before the auto-entry test, so a pattern with both flags set passes that
            // test instead of closing the screen.
            if (billSettings.isNotGenerateEntry) billSettings.isAutoEntry = false;

            billSettings.bypassAuthority = false;

            // A transfer pattern whose bills would generate entries automatically is refused: the
            // screen logs it and closes before startSetting runs.
            if (billSettings.isAutoEntry){
                ArbGlobal.addMes("isAutoEntry=true");
                errorSettingClose();
                return;
            }

            // startSetting needs patternGuid and the pattern fields read above, and it binds the
            // views that later calls use.
            title = transferName;

            startSetting();
            gravityTextView(R.id.layoutCards2);

            // The item-details layout is hidden when the cash drawer is on, when the user may
            // neither add nor modify with this pattern, or for app type 10.
            if (DbOptions.isCashDrawerOn
                    || (!AppSettings.canAdd(patternGuid) && !AppSettings.canModify(patternGuid))
                    || AppSettings.appType == 10)
            {
                findViewById(R.id.layout_bill_details_items).setVisibility(View.GONE);
            }
        }
        catch(Exception ex)
        {
            ArbGlobal.addError("Acc286", ex);
            errorSettingClose();
        }
    }

    /**
     * Looks up the bill pattern of the bill billGuid and puts "pattern name: bill number" on the
     * given button. It returns the all-zero GUID when the bill is not found or the query fails;
     * the error is logged and not thrown. The caller uses that value to hide the matching source
     * layout.
     */
    public static String loadBillPatternGuid(final TransferOperation activity, final ArbDbButton button, final String billGuid)
    {
        final String emptyGuid = "00000000-0000-0000-0000-000000000000";
        ArbDbCursor cursor = null;
        String patternGuid = emptyGuid;
        try
        {
            try
            {
                String query = "select Bills.Number, BillsPatternsGUID, BillsPatterns." + AppDatabase.getNameField()+ " as Name " +
                        "from Bills  inner join BillsPatterns on BillsPatterns.Guid = BillsPatternsGUID " +
                        " where Bills.GUID = '" + billGuid + "' ";
                cursor = AppDatabase.getDb().rawQuery(query);
                cursor.moveToFirst();
                if (!cursor.isAfterLast())
                {
                    patternGuid = cursor.getGuid("BillsPatternsGUID");
                    String billName = cursor.getStr("Name") + ": " + cursor.getStr("Number");
                    // The label is posted through runOnUiThread, which runs at once when already
                    // on the UI thread, as it is when onRecordChanged calls this.
                    activity.runOnUiThread(new ButtonTextSetter(button, billName));
                }
            }
            finally
            {
                if (cursor != null) cursor.close();
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc788", e);
        }
        return patternGuid;
    }

    /**
     * Builds the preview heading: the transfer name as title and "out store name, the localized
     * 'to', in store name" as hint. For example, stores "Main" and "Branch" give "Main to Branch"
     * in English. Both pickers must already be bound.
     */
    public static PreviewLabels buildTitleInfo(TransferOperation activity)
    {
        PreviewLabels result = new PreviewLabels(0);
        result.title = activity.transferName;
        result.hint = activity.storesOut.getName() + " " +
                      activity.getLang(R.string.to) + " " +
                      activity.storesIn.getName();
        
        ArbGlobal.addMes("TitlePreview title: " + result.title);
        ArbGlobal.addMes("TitlePreview search: " + result.hint);
        return result;
    }

    /**
     * The screen's current record GUID is the out bill's GUID, not the transfer row's.
     */
    @Override
    public final String getCurrentGuid()
    {
        return outBillGuid;
    }

    /**
     * Answers with the in store while the in bill is being written and with the out store
     * otherwise, so the base class reads the store that matches the bill being saved.
     */
    @Override
    public final String getStoreGuid()
    {
        return (billSettings.bypassAuthority) ? storesIn.getGUID() : storesOut.getGUID();
    }

    /**
     * The layout must be set before loadTransferPattern, because startSetting looks up its views
     * with findViewById. A failure here is only logged; loadTransferPattern closes the screen
     * itself on its own errors.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            if (DbOptions.isScreenLandscape)
                setContentView(R.layout.move_stores_landscape);
            else
                setContentView(R.layout.move_stores_portrait);

            loadTransferPattern();
            
            gravityLayoutView(R.id.layoutTitleMain);
            gravityLayoutView(R.id.layoutTitleMain2);

            gravityLayoutView(R.id.layoutTitleItems);
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc286", ex);
        }
    }
    /**
     * Lets the base class validate and save first. Only when it succeeds are both bills and the
     * transfer row rewritten through the edit branch of saveTransfer. An exception from that call
     * propagates to the caller.
     */
    @Override
    public final boolean saveEdit(boolean isSendServer, boolean isClose) throws Exception
    {
        if (!super.saveEdit(isSendServer, isClose))
            return false;
        saveTransfer(isSendServer, isClose, false);
        return true;
    }
    /**
     * Removes the current transfer. With final deletion, the lines and headers of both bills are
     * deleted outright, and then the base class runs. Otherwise the transfer goes to the recycle
     * bin: on SQL Server through a stored procedure given the transfer GUID, user and device, and
     * elsewhere by flagging the TransferOperation row and moving each bill separately. afterDelete
     * runs only on the recycle-bin path.
     */
    @Override
    public final void performSave() throws Exception
    {
        if (billSettings.isDeleteFinal)
        {
            // The lines are deleted before their bill headers, and both use the bill GUIDs of the
            // record now on screen.
            AppDatabase.getDb().execSQL("delete from BillItems where parentGUID = '" + outBillGuid + "' or parentGUID = '" +  inBillGuid + "'");
            AppDatabase.getDb().execSQL("delete from Bills where GUID = '" + outBillGuid + "' or GUID = '" + inBillGuid + "'");
            super.performSave();
        }
        else
        {
            final String inGuid = inBillGuid;
            final String outGuid = outBillGuid;

            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
            {
                String transferQuery =
                        "exec proSendTransferRecycleBin " +
                        "'" + savedGuid + "', " +
                        "'" + AppDatabase.userGuid + "', " +
                        AppDatabase.getDeviceId();
                AppDatabase.getDb().execSQL(transferQuery);
            }
            else
            {
                // The transfer row is matched by savedGuid, while the bills are matched by the
                // bill GUIDs; both must describe the same loaded record.
                String sql = " update TransferOperation set "+
                        " IsRecycleBin = ?, " +
                        " DeviceSave = ?, " +
                        " ModifiedDate = ?, " +
                        " UserGUID = ? " +
                        " where GUID = ? ";
                ArbDbStatement stmt = AppDatabase.getDb().compileStatement(sql);
                stmt.bindBool(1, true);
                stmt.bindInt(2, AppDatabase.getDeviceId());
                stmt.bindDateTime(3, AppDatabase.getDateTimeNow());
                stmt.bindGuid(4, AppDatabase.userGuid);
                stmt.bindGuid(5, savedGuid);
                stmt.executeUpdate();

                moveBillToRecycleBin(inGuid);
                moveBillToRecycleBin(outGuid);
             }
            afterDelete("");
        }
    }
    /**
     * Loads a saved transfer into the form. Its date and notes come from the TransferOperation row
     * and its stores from the two joined bills. Because both joins are inner joins, a transfer
     * whose out or in bill no longer exists returns no row, and the form is left unchanged.
     */
    @Override
    public final void onRecordChanged(String recordGuid)  throws Exception
    {
        super.onRecordChanged(recordGuid);

        String query = "  select TransferOperation.Number,";
        query += " TransferOperation.Date,";
        query += " TransferOperation.Notes,";
        query += " BillOutGUID,";
        query += " BillInGUID ,";
        query += " BillsOut.StoreGUID as StoreOutGUID ,";
        query += " BillsIn.StoreGUID as StoreInGUID,";
        query += " TransferOperation.SecurityID, TransferOperation.ModifiedDate, TransferOperation.UserGUID";
        query += " from TransferOperation ";
        query += "  inner join Bills as BillsOut on BillsOut.GUID = TransferOperation.BillOutGUID ";
        query += "  inner join Bills as BillsIn on BillsIn.GUID = TransferOperation.BillInGUID ";
        query += " where TransferOperation.GUID = '" + recordGuid + "'";

        // The cursor is closed here only when no row is found or readRecordInfo fails. Otherwise
        // the UI runnable reads from it and closes it when it finishes.
        final ArbDbCursor recordCursor = AppDatabase.getDb().rawQuery(query);

        recordCursor.moveToFirst();
        if (!recordCursor.isAfterLast())
        {
            try
            {
                // readRecordInfo runs on the calling thread before the UI work, so an error in it
                // closes the cursor and reaches the caller instead of being logged.
                readRecordInfo(recordCursor);
            }
            catch (Exception ex)
            {
                recordCursor.close();
                throw ex;
            }

            runOnUiThread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    try
                    {
                        String date = recordCursor.getDate("Date");
                        dateEdit.setDate(date);
                        notesEdit.setText(recordCursor.getStr("Notes"));
                        // Setting the store pickers and the bill GUIDs here, on the UI thread, is
                        // what later saves, deletes and source clicks rely on.
                        storesOut.setGUID(recordCursor.getGuid("StoreOutGUID"));
                        storesIn.setGUID(recordCursor.getGuid("StoreInGUID"));
                        outBillGuid = recordCursor.getGuid("BillOutGUID");
                        inBillGuid = recordCursor.getGuid("BillInGUID");

                        // Each source button and layout is shown only when its bill's pattern
                        // could be found. For example, a missing in bill pattern returns the
                        // all-zero GUID and hides layoutSource00.
                        outBillPatternGuid = loadBillPatternGuid(TransferOperation.this, butSource01, outBillGuid);
                        inBillPatternGuid  = loadBillPatternGuid(TransferOperation.this, butSource00, inBillGuid);

                        if(!outBillPatternGuid.equals("00000000-0000-0000-0000-000000000000"))
                        {
                            layoutSource01.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            layoutSource01.setVisibility(View.GONE);
                        }
                        if(!inBillPatternGuid.equals("00000000-0000-0000-0000-000000000000"))
                        {
                            layoutSource00.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            layoutSource00.setVisibility(View.GONE);
                        }

                        // The item list is rebuilt from the loaded record only after the bill
                        // GUIDs above are set, and the totals are refreshed from that list.
                        clearItemFields();
                        bindItemsAdapter(true);
                        refreshTotals();
                        refreshForm();
                    }
                    catch (Exception ex)
                    {
                        ArbGlobal.addError("Acc787", ex);
                    }
                    finally
                    {
                        try
                        {
                            recordCursor.close();
                        }
                        catch (Exception ex)
                        {
                            ArbGlobal.addError("Acc787", ex);
                        }
                    }
                }
            });
        }
        else
        {
            recordCursor.close();
        }
	}
    /**
     * After the base refresh, the form is reset on the UI thread, but only for the pre call and
     * only when DbOptions.showHints is on.
     */
    @Override
    public final void onRefreshRequested(final boolean pre, final boolean post)
    {
        super.onRefreshRequested(pre, post);
        TransferOperation.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(pre && DbOptions.showHints)
                    resetForm();
            }
        });
    }
    /**
     * After the base new-record handling, the form is reset on the UI thread, but only for the pre
     * call and only when DbOptions.enableSound is on.
     */
    @Override
    public final void onNewRequested(final boolean pre, final boolean post)
    {
        super.onNewRequested(pre, post);
        TransferOperation.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(pre && DbOptions.enableSound)
                    resetForm();
            }
        });
    }
    /**
     * Sets the table, columns and filters that the base class uses for browsing and numbering. It
     * then binds the date, store, source button and layout views. The base setup runs only after
     * these are set.
     */
    @Override
    public final void startSetting()
    {
        tableName = "TransferOperation";
        numberColumn = "Number";
        dateColumn = "Date";
        dateTimeColumn = "Date";
        patternFilter = " (TransferPatternsGUID = '" + patternGuid + "') ";
        listFilter = " (TransferPatternsGUID = '" + patternGuid + "') ";

        // Transfers in the recycle bin are left out of the list and search. They are also left out
        // of the numbering, because saveTransfer takes its next number under listFilter.
        listFilter += " and (IsRecycleBin = 0) ";
        
        hasPatternFilter = true;
        printEnabled = false;
        previewEnabled = false;
        // Printing and preview are turned off in the base settings; clickPrint below handles
        // printing itself.
        initPattern(patternGuid, true, false);
        setupButtons(false);

        dateEdit = (CalendarEdit) findViewById(R.id.editDate);
        dateEdit.setActivity(this);

        storesOut = (StoresEdit) findViewById(R.id.editStoresOut);
        storesOut.textView = (TextView) findViewById(R.id.textStoresOut);
        storesOut.setActivity(this);

        storesIn = (StoresEdit) findViewById(R.id.editStoresIn);
        storesIn.textView = (TextView) findViewById(R.id.textStoresIn);
        storesIn.setActivity(this);

        butSource00 = (ArbDbButton) findViewById(R.id.butSource00);
        butSource01 = (ArbDbButton) findViewById(R.id.butSource01);

        layoutSource00 = (LinearLayout) findViewById(R.id.layoutSource00);
        layoutSource01 = (LinearLayout) findViewById(R.id.layoutSource01);

        // Each store picker is locked only when stores may not be changed and the pattern names a
        // default for that side. A side with no default stays editable, so a store can still be
        // chosen.
        if (!isChangeStores &&
                !defStoreInGuid.equals("00000000-0000-0000-0000-000000000000"))
        {
            storesIn.setEnabled(false);
        }
        if (!isChangeStores &&
                !defStoreOutGuid.equals("00000000-0000-0000-0000-000000000000"))
        {
            storesOut.setEnabled(false);
        }

        super.startSetting();
        updateLayoutVisibility();
        // The screen starts on a new transfer: its bill GUIDs, default stores, an empty items list
        // (the totals the reset recomputes read it).
        try
        {
            // If binding the adapter fails, the error is logged and resetForm still runs.
            bindItemsAdapter(true);
        }
        catch (Exception e)
        {
            ArbGlobal.addError("Acc286", e);
        }
        resetForm();
    }
    /**
     * Builds the record-search query for this table. A non-empty text must match Number exactly,
     * and the list filter is always added. Results come newest first and are capped at pageSize
     * rows, with TOP on SQL Server and LIMIT elsewhere. For example, "12" with a pageSize of 20 on
     * SQLite gives "select Number, GUID, '' as Code, Number as Name, Date as Date from
     * TransferOperation where (Number = '12') and (TransferPatternsGUID = '…') and (IsRecycleBin =
     * 0) order by Date DESC, Number DESC LIMIT 20". If building fails, the error and the partial
     * text are logged and the part built so far is returned.
     */
    @Override
    public final String buildSearchQuery(String str)
    {
        super.buildSearchQuery(str);
        String result = "";
        try
        {
            String filter = "";
            if (!str.equals("")) {
                // quotes doubled so the search text stays inside the literal
                String number = str.replace("'", "''");
                // SQL Server compares the number as text through CONVERT, so the quoted search
                // text can be matched against the numeric column.
                if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
                    filter = " (CONVERT(varchar, Number) = '" + number + "') ";
                else
                    filter = " (Number = '" + number + "') ";
            }
            result = " select ";
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL)
                result = " select  top " + Integer.toString(DbOptions.pageSize);
            result += " Number, GUID, '' as Code, Number as Name, Date as Date";
            result += " from " + tableName;
            if (!filter.equals(""))
            {
                result += " where " + filter;
                if (!listFilter.equals("")) result += " and " + listFilter;
            }
            else
            {
                if (!listFilter.equals("")) result += " where " + listFilter;
            }
            result += " order by Date DESC, " +
                      "Number DESC ";
            if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL)
            {
                result += " LIMIT " + Integer.toString(DbOptions.pageSize);
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc259", ex);
            ArbGlobal.addMes(result);
        }
        return result;
    }
    /**
     * Commits the row being edited with addItem, then requires at least one non-empty item line,
     * an out store, an in store, and two stores that differ. Each failure shows a message and
     * returns false. An exception also returns false, after being logged. Only when these checks
     * pass does the base validation decide.
     */
    @Override
    public final boolean isValidForSave()
    {
        try
        {
            addItem(false);
            String outStoreGuid = storesOut.getGUID();
            String inStoreGuid = storesIn.getGUID();
            if (itemsAdapter.countNonEmptyRows() == 0)
            {
                showMes(R.string.meg_no_details);
                return false;
            }
            if (outStoreGuid.equals("00000000-0000-0000-0000-000000000000"))
            {
                showMes(R.string.meg_check_store);
                return false;
            }
            if (inStoreGuid.equals("00000000-0000-0000-0000-000000000000"))
            {
                showMes(R.string.meg_check_store);
                return false;
            }
            if (inStoreGuid.equals(outStoreGuid))
            {
                showMes(R.string.meg_check_store);
                return false;
            }
            return super.isValidForSave();
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc1127", ex);
            return false;
        }
    }
    /**
     * Writes the transfer from the form. A new transfer writes the out bill, then the in bill,
     * then inserts its own row. An edit updates both bills and the existing row matched by
     * savedGuid. Both bills share the form's date, notes, totals, the default currency and a rate
     * of 1. Before each bill is written, every item line is pointed at that bill's store. The
     * isSendServer argument is not read here. The method returns true unless something throws.
     */
    public final boolean saveTransfer(boolean isSendServer, boolean isClose, boolean isNew) throws Exception
    {
        String sqlCommand = "";

        String outStoreGuid = storesOut.getGUID();
        String inStoreGuid = storesIn.getGUID();
        String finalDateValue = dateEdit.getDate();
        String finalDateTimeValue = dateEdit.getDateTime();
        String finalNotes = notesEdit.getStr();

        if(isNew)
        {
            String outGuid = outBillGuid;
            String inGuid = inBillGuid;
            // A new transfer takes the default currency from AppDatabase.defCurrency, while an
            // edit reads the row with IsDef = 1 from the settings Currency table.
            String defCurGuid = AppDatabase.defCurrency.guid;
            double defCurRate = 1;
            // The totals are computed once from the item list, before either bill is written, and
            // the same figures go to both bills.
            BillTotals billTotals = calculateTotals();
            
            // create out bill
            String outPGuid = outBillPatternGuid;
            // This local patternFilter shadows the screen's field and scopes the out bill to its
            // own bill pattern.
            String patternFilter = " (BillsPatternsGUID = '" + outPGuid+ "') ";
            billSettings.bypassAuthority = false;
            itemsAdapter.setAllStores(outStoreGuid);
            saveNewBill(
                    false,
                    isClose,
                    outGuid,
                    finalDateValue,
                finalDateTimeValue,
                    outPGuid,
                0,
                    finalNotes,
                    "00000000-0000-0000-0000-000000000000",
                    "00000000-0000-0000-0000-000000000000",
                    outStoreGuid,
                    "00000000-0000-0000-0000-000000000000",
                    billTotals,
                defCurGuid,
                defCurRate,
                    "",
                    patternFilter,
                    false
            );
            
            // create in bill
            String inPGuid = inBillPatternGuid;
            patternFilter = " (BillsPatternsGUID = '" + inPGuid+ "') ";
            // getStoreGuid and the lines' stock direction follow bypassAuthority (the input flag),
            // so it is true only while the in bill is written and false before and after. The out
            // bill is always saved first with the out store, then the in bill with the in store.
            // Both use the same totals, date and notes.
            billSettings.bypassAuthority = true;
            itemsAdapter.setAllStores(inStoreGuid);
            saveNewBill(
                    false,
                    isClose,
                    inGuid,
                    finalDateValue,
                    finalDateTimeValue,
                    inPGuid,
                    0,
                    finalNotes,
                    "00000000-0000-0000-0000-000000000000",
                    "00000000-0000-0000-0000-000000000000",
                    inStoreGuid,
                    "00000000-0000-0000-0000-000000000000",
                    billTotals,
                    defCurGuid,
                    defCurRate,
                    "",
                    patternFilter,
                    true
            );
            billSettings.bypassAuthority = false;
            // The new number is one more than the highest number among rows that match listFilter.
            // For example, if the highest active transfer of this pattern is 41, the new one is
            // 42.
            int newNumber = AppDatabase.getMaxNumber(tableName, listFilter) + 1;
            String newGuid = ArbSQLGlobal.newGuid();
            // a is the 1-based parameter index. Each ++a moves it on, so the thirteen binds fill
            // the placeholders in column order from Number (1) to UserGUID (13).
            int a =0;

            sqlCommand =  " insert into " + tableName +
                    "  (Number, GUID, Date, DateTime, Notes, BillInGUID, BillOutGUID, TransferPatternsGUID, DeviceSave, SecurityID, IsOffline, ModifiedDate, UserGUID) ";
            sqlCommand += " values ";
            sqlCommand += " (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
            ArbDbStatement stmt = AppDatabase.getDb().compileStatement(sqlCommand);
            stmt.bindInt(++a, newNumber);
            stmt.bindGuid(++a, newGuid);
            stmt.bindDate(++a, finalDateValue);
            stmt.bindDateTime(++a, finalDateTimeValue);
            stmt.bindStr(++a, finalNotes);
            stmt.bindGuid(++a, inGuid);
            stmt.bindGuid(++a, outGuid);
            stmt.bindGuid(++a, patternGuid);
            stmt.bindInt(++a, AppDatabase.getDeviceId());
            stmt.bindInt(++a, securityId);
            stmt.bindBool(++a, AppDatabase.isOffline);
            stmt.bindDateTime(++a, AppDatabase.getDateTimeNow());
            stmt.bindGuid(++a, AppDatabase.userGuid);
            stmt.executeInsert();
            // savedGuid is what the edit branch and the recycle-bin path match on, so it is set to
            // the new row here.
            savedGuid = newGuid;
            savedNumber = newNumber;
            // The screen's record is the transfer, not the in bill its last bill save left there, so
            // the reload after the add and the next save (its edit branch) find this row.
            recordGuid = currentGuid = newGuid;

            showMes(R.string.meg_added_successfully);
            
            return true;
        }
        else    // Editing
        {
            String outGuid = outBillGuid;
            String inGuid = inBillGuid;
            
            // update out bill
            String outPGuid = outBillPatternGuid;
            String defCurGuid = AppDatabase.getSettingsDb().getValueGuid("Currency", "GUID", "IsDef = 1");
            double defCurRate = 1; 
            BillTotals billTotals = calculateTotals();

            billSettings.bypassAuthority = false;
            itemsAdapter.setAllStores(outStoreGuid);
            // The bill updates use the bill GUIDs loaded for this record, so editing keeps the
            // same two bills rather than creating new ones.
            updateBill(
                    outGuid,
                    finalDateValue,
                    finalDateTimeValue,
                    outPGuid,
                    0,
                    finalNotes,
                    "00000000-0000-0000-0000-000000000000",
                    "00000000-0000-0000-0000-000000000000",
                    outStoreGuid,
                    "00000000-0000-0000-0000-000000000000",
                    billTotals,
                    defCurGuid,
                    defCurRate,
                    "",
                    false
            );

            // update in bill
            String inPGuid = inBillPatternGuid;
            billSettings.bypassAuthority = true;
            itemsAdapter.setAllStores(inStoreGuid);
            updateBill(
                    inGuid,
                    finalDateValue,
                    finalDateTimeValue,
                    inPGuid,
                    0,
                    finalNotes,
                    "00000000-0000-0000-0000-000000000000",
                    "00000000-0000-0000-0000-000000000000",
                    inStoreGuid,
                    "00000000-0000-0000-0000-000000000000",
                    billTotals,
                    defCurGuid,
                    defCurRate,
                    "",
                    true
            );
            billSettings.bypassAuthority = false;

            // The edit leaves Number and TransferPatternsGUID as they were and refreshes the date,
            // notes, bill links, security and audit columns.
            sqlCommand =  " update " + tableName + " set " +
                    " Date = ?, DateTime = ?, Notes = ?, BillOutGUID = ?, BillInGUID = ?," +
                    " SecurityID = ?, IsOffline = ?, ModifiedDate = ?, UserGUID = ? " +
                    " where GUID = ? ";
            ArbDbStatement stmt2 = AppDatabase.getDb().compileStatement(sqlCommand);
            // b is a separate 1-based parameter index for this statement; savedGuid is bound last,
            // at 10, for the where clause.
            int b =0;
            stmt2.bindDate(++b, finalDateValue);
            stmt2.bindDateTime(++b, finalDateTimeValue);
            stmt2.bindStr(++b, finalNotes);
            stmt2.bindGuid(++b, outGuid);
            stmt2.bindGuid(++b, inGuid);
            stmt2.bindInt(++b, securityId);
            stmt2.bindBool(++b, AppDatabase.isOffline);
            stmt2.bindDateTime(++b, AppDatabase.getDateTimeNow());
            stmt2.bindGuid(++b, AppDatabase.userGuid);
            stmt2.bindGuid(++b, savedGuid);
            stmt2.executeUpdate();

            showMes(R.string.meg_update_successfully);
            return true;
        }
    }
    /**
     * Printing reads isPrintPreview from SettingsActivity and runs in a background task after the
     * progress dialog is shown. When a preview is possible, PrintPreviewTask is used. Otherwise
     * the form must first pass isValidForSave, which can commit the row being edited and show a
     * message, before PrintFallbackTask runs. A start failure is only logged.
     */
    @Override
    public void clickPrint(View view)
    {
        boolean isPreview = SettingsActivity.isPrintPreview;
        if (canPreview() == true)
        {
            showProgress(view, R.string.print_please_wait, false);
            new PrintPreviewTask(this, view, isPreview).start();
        }
        else
        {
            
            if (isValidForSave() == true)
            {
                try
                {
                    showProgress(view, R.string.print_please_wait, false);
                    new PrintFallbackTask(this, view, isPreview).start();
                }
                catch (Exception ex)
                {
                    ArbGlobal.addError("Acc906", ex);
                }
            }
        }
    }
    /**
     * Lets the base class validate and save first. Only when it succeeds are the two new bills and
     * the transfer row written through saveTransfer's new branch.
     */
    @Override
    public final boolean saveNew(boolean isSendServer, boolean isClose) throws Exception
    {
        if (!super.saveNew(isSendServer, isClose))
            return false;
        saveTransfer(isSendServer, isClose, true);
        return true;
    }
    
    /**
     * Prepares the form for a new transfer. It gives both bills fresh GUIDs for the next save,
     * hides both source links because no bills exist yet, and puts back the pattern's default
     * stores, which may be the all-zero GUID. It then recomputes the totals and redraws the form.
     */
    @Override
    public final void resetForm()
    {
        // fresh bill guids for the next record
        outBillGuid = ArbSQLGlobal.newGuid();
        // The new GUIDs are set before the base reset, so anything that reads the bill GUIDs
        // during the reset already sees the new record's values.
        inBillGuid = ArbSQLGlobal.newGuid();
        super.resetForm();

        try
        {
            layoutSource01.setVisibility(View.GONE);
            layoutSource00.setVisibility(View.GONE);

            storesOut.setGUID(defStoreOutGuid);
            storesIn.setGUID(defStoreInGuid);

            refreshTotals();
            refreshForm();

        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc490", ex);
        }
    }

    /**
     * Opens the in bill in the Bills screen with its bill pattern. Nothing happens when the in
     * bill GUID is all zeros. Because resetForm fills it with a fresh GUID, the button is reached
     * only through layoutSource00, which is shown only for a loaded bill.
     */
    @Override
    public void clickSource00(View view)
    {
        try
        {
            if (!inBillGuid.equals("00000000-0000-0000-0000-000000000000"))
            {
                Intent myIntent = new Intent(this, Bills.class);
                myIntent.putExtra("PatternsGUID", inBillPatternGuid);
                myIntent.putExtra("GUID", inBillGuid);
                startActivity(myIntent);
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc784", ex);
        }
    }
    /**
     * Opens the out bill in the Bills screen with its bill pattern, under the same all-zero-GUID
     * check as clickSource00. An error while starting the screen is only logged.
     */
    @Override
    public void clickSource01(View view)
    {
        try
        {
            if (!outBillGuid.equals("00000000-0000-0000-0000-000000000000"))
            {
                Intent myIntent = new Intent(this, Bills.class);
                myIntent.putExtra("PatternsGUID", outBillPatternGuid);
                myIntent.putExtra("GUID", outBillGuid);
                startActivity(myIntent);
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc785", ex);
        }
    }

}
