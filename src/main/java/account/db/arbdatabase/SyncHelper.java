/*
 * Moves pending records from the local offline SQLite store into the main database and copies
 * reference tables from the remote database back into the offline store. In the upload direction,
 * syncOffline opens paired transactions on offlineDb and mainDb. It then runs the per-table sync
 * methods: each inserts or updates a row in mainDb, syncs its child items, and deletes the offline
 * copy. After that it renumbers POS TaxIDs. In the download direction, syncTableData compares row
 * count, maximum number and latest ModifiedDate on both sides, then reloads the offline table
 * fully or incrementally. The Offline key/value table holds version and sync markers that
 * openOfflineDatabase, checkOfflineVersion, saveSyncInfo and isSameMasterUser read and write.
 */
package account.db.arbdatabase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.main.AppSettings;
import app.main.MainActivity;
import app.main.SqlBuilder;
import app.main.Strings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLClient;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Apart from showSyncReportDialog, every member is static and works on the shared
 * AppGlobals.offlineDb, AppGlobals.mainDb and AppGlobals.getRemoteDb() handles. An instance exists
 * only so startSyncDialog can hand one to RecordSyncThread and the report dialog can pass itself
 * to its listener.
 */
public final class SyncHelper
{
    /**
     * Replaces the mainDb items of one bill with the offline items that carry the same ParentGUID.
     * It is called by syncBills after the parent row has been written, and it throws to the caller
     * so syncOffline can roll back both transactions.
     */
    public static void syncBillItems(String parentGuid) throws Exception
    {
        // mainDb items are deleted only when the offline store holds at least one item for this
        // parent. A bill whose offline copy has no items therefore keeps whatever items mainDb
        // already had.
        if (AppGlobals.offlineDb.getCount("BillItems", "ParentGUID = '" + escapeSqlText(parentGuid) + "'") > 0)
            AppGlobals.mainDb.execSQL("delete from BillItems where ParentGUID = '" + escapeSqlText(parentGuid) + "'");

        // Ordering by Number inserts the lines in their on-screen order. The parent GUID is
        // quote-escaped before it is placed inside the literal.
        String sql = Strings.concat(" SELECT * from BillItems where ParentGUID = '", escapeSqlText(parentGuid), "'  order by Number");
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(sql);
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                // The statement is compiled again for each row, and all 24 placeholders are bound,
                // in the order of the column list, before executeInsert.
                ArbDbStatement stat = AppGlobals.mainDb.compileStatement(" insert into BillItems  (Number ,MaterialGUID ,Unity ,Qty ,Price ,VAT, VATInclusive, VATExclusive ,VATCelsius, BonusQty, Disc, DiscCelsius, Extra, ExtraCelsius , TotalFinal, Notes ,CostGUID, StoreGUID, BatchNumber, VatGUID, Printer, GUID, ParentGUID, ExpireDate ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                stat.bindInt(1, csr.getInt("Number"));
                stat.bindGuid(2, csr.getGuid("MaterialGUID"));
                stat.bindInt(3, csr.getInt("Unity"));
                stat.bindDouble(4, csr.getDouble("Qty"));
                stat.bindDouble(5, csr.getDouble("Price"));
                stat.bindDouble(6, csr.getDouble("VAT"));
                stat.bindDouble(7, csr.getDouble("VATInclusive"));
                stat.bindDouble(8, csr.getDouble("VATExclusive"));
                stat.bindDouble(9, csr.getDouble("VATCelsius"));
                stat.bindDouble(10, csr.getDouble("BonusQty"));
                stat.bindDouble(11, csr.getDouble("Disc"));
                stat.bindDouble(12, csr.getDouble("DiscCelsius"));
                stat.bindDouble(13, csr.getDouble("Extra"));
                stat.bindDouble(14, csr.getDouble("ExtraCelsius"));
                stat.bindDouble(15, csr.getDouble("TotalFinal"));
                stat.bindStr(16, csr.getStr("Notes"));
                stat.bindGuid(17, csr.getGuid("CostGUID"));
                stat.bindGuid(18, csr.getGuid("StoreGUID"));
                stat.bindStr(19, csr.getStr("BatchNumber"));
                stat.bindGuid(20, csr.getGuid("VatGUID"));
                stat.bindInt(21, csr.getInt("Printer"));
                stat.bindGuid(22, csr.getGuid("GUID"));
                // The method argument is bound instead of the row's own ParentGUID column. Because
                // the select filters on that same value, the two are equal for every row read.
                stat.bindGuid(23, parentGuid);
                stat.bindDateTime(24, csr.getDateTime("ExpireDate"));
                stat.executeInsert();
                csr.moveToNext();
            }
        }
        finally
        {
            // The cursor is closed even when an insert throws, and the exception still reaches
            // syncBills and then syncOffline.
            if (csr != null) csr.close();
        }
    }

    /**
     * Walks every offline bill in Number order. If its GUID is absent from mainDb, the full row is
     * inserted with a freshly allocated number; otherwise only five editable columns are updated.
     * Then syncBillItems copies its items, and the offline items and bill are deleted. Exceptions
     * propagate so the caller's transactions can be rolled back.
     */
    public static void syncBills() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from Bills order by Number");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                String guid = csr.getGuid("GUID");
                // A zero count selects the insert branch. Any other count leaves isUpdate true and
                // takes the update branch.
                int count = AppGlobals.mainDb.getCount("Bills", "GUID = '" + escapeSqlText(guid) + "'");
                boolean isUpdate = true;
                ArbDbStatement stat;
                if (count == 0)
                {
                    // The number comes from AppGlobals.getNextBillNumber for the bill's pattern in
                    // mainDb. The offline Number column is used only for ordering and is never
                    // written to mainDb.
                    int number = AppGlobals.getNextBillNumber(csr.getGuid("BillsPatternsGUID"));
                    stat = AppGlobals.mainDb.compileStatement(" insert into Bills  (Number, Date, DateTime, DeliveryDate, Notes, BillsPatternsGUID, QtyItems, PayType, CustGUID, CustAccGUID, StoreGUID, CostGUID, CurrencyGUID, CurrencyVal, Total, TotalMats, TotalFinal, TotalNet, Disc, DiscCelsius, Extra, ExtraCelsius, Tax, TaxCelsius, PayCash, PayBank, Paid, NumberRegester, Color, IsImport, EntryGUID, ReferenceGUID, GUID, DeviceSave, IsPosted, IsRecycleBin, IsOffline, SecurityID, ModifiedDate, EditorGUID, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, number);
                    stat.bindDate(2, csr.getDate("Date"));
                    stat.bindDateTime(3, csr.getDateTime("DateTime"));
                    stat.bindDate(4, csr.getDate("DeliveryDate"));
                    stat.bindStr(5, csr.getStr("Notes"));
                    stat.bindGuid(6, csr.getGuid("BillsPatternsGUID"));
                    stat.bindDouble(7, csr.getDouble("QtyItems"));
                    stat.bindInt(8, csr.getInt("PayType"));
                    stat.bindGuid(9, csr.getGuid("CustGUID"));
                    stat.bindGuid(10, csr.getGuid("CustAccGUID"));
                    stat.bindGuid(11, csr.getGuid("StoreGUID"));
                    stat.bindGuid(12, csr.getGuid("CostGUID"));
                    stat.bindGuid(13, csr.getGuid("CurrencyGUID"));
                    stat.bindDouble(14, csr.getDouble("CurrencyVal"));
                    stat.bindDouble(15, csr.getDouble("Total"));
                    stat.bindDouble(16, csr.getDouble("TotalMats"));
                    stat.bindDouble(17, csr.getDouble("TotalFinal"));
                    stat.bindDouble(18, csr.getDouble("TotalNet"));
                    stat.bindDouble(19, csr.getDouble("Disc"));
                    stat.bindDouble(20, csr.getDouble("DiscCelsius"));
                    stat.bindDouble(21, csr.getDouble("Extra"));
                    stat.bindDouble(22, csr.getDouble("ExtraCelsius"));
                    stat.bindDouble(23, csr.getDouble("Tax"));
                    stat.bindDouble(24, csr.getDouble("TaxCelsius"));
                    stat.bindDouble(25, csr.getDouble("PayCash"));
                    stat.bindDouble(26, csr.getDouble("PayBank"));
                    stat.bindDouble(27, csr.getDouble("Paid"));
                    stat.bindStr(28, csr.getStr("NumberRegester"));
                    stat.bindInt(29, csr.getInt("Color"));
                    stat.bindBool(30, csr.getBool("IsImport"));
                    stat.bindGuid(31, csr.getGuid("EntryGUID"));
                    stat.bindGuid(32, csr.getGuid("ReferenceGUID"));
                    stat.bindGuid(33, guid);
                    stat.bindInt(34, csr.getInt("DeviceSave"));
                    stat.bindBool(35, csr.getBool("IsPosted"));
                    stat.bindBool(36, csr.getBool("IsRecycleBin"));
                    stat.bindBool(37, csr.getBool("IsOffline"));
                    stat.bindInt(38, csr.getInt("SecurityID"));
                    stat.bindDateTime(39, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(40, csr.getGuid("EditorGUID"));
                    stat.bindGuid(41, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    // The update path rewrites only Date, Notes, IsRecycleBin, ModifiedDate and
                    // UserGUID. Totals, customer, payment and the other inserted columns stay as
                    // mainDb has them.
                    stat = AppGlobals.mainDb.compileStatement(" update Bills set  Date = ?, Notes = ?, IsRecycleBin = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindBool(3, csr.getBool("IsRecycleBin"));
                    stat.bindDateTime(4, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(5, csr.getGuid("UserGUID"));
                    stat.bindGuid(6, guid);
                }

                // isUpdate is false only when the insert branch ran, so each row runs exactly one
                // statement.
                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                // Items are copied after the parent row has been inserted or updated, so they
                // follow the bill in the same transaction.
                syncBillItems(guid);
                // The offline rows are removed only after both mainDb writes have succeeded.
                // Inside syncOffline, a later failure rolls back these deletes together with the
                // mainDb changes.
                AppGlobals.offlineDb.execSQL("delete from BillItems where ParentGUID = '" + escapeSqlText(guid) + "'");
                AppGlobals.offlineDb.execSQL("delete from Bills where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Same insert-or-update flow as syncBills, applied to offline Bonds. Bonds have no child
     * items, so only the offline bond row is deleted afterwards.
     */
    public static void syncBonds() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from Bonds  order by Number");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                String guid = csr.getGuid("GUID");
                int count = AppGlobals.mainDb.getCount("Bonds", "GUID = '" + escapeSqlText(guid) + "'");
                boolean isUpdate = true;
                ArbDbStatement stat;
                if (count == 0)
                {
                    // The new number is one more than the value AppGlobals.getMaxNumber returns
                    // for Bonds with the same BondsPatternsGUID, so numbering runs per pattern.
                    // For example, a result of 41 gives the inserted bond 42.
                    int number = AppGlobals.getMaxNumber("Bonds", "BondsPatternsGUID = '" + escapeSqlText(csr.getGuid("BondsPatternsGUID")) + "'") + 1;
                    stat = AppGlobals.mainDb.compileStatement(" insert into Bonds  (Number, Date, DateTime, Notes, BondsPatternsGUID, AccountGUID, EntryGUID, CurrencyGUID, CurrencyVal, GUID, DeviceSave, IsRecycleBin, IsOffline, SecurityID, Printer, IsImport, ModifiedDate, EditorGUID, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, number);
                    stat.bindDate(2, csr.getDate("Date"));
                    stat.bindDateTime(3, csr.getDateTime("DateTime"));
                    stat.bindStr(4, csr.getStr("Notes"));
                    stat.bindGuid(5, csr.getGuid("BondsPatternsGUID"));
                    stat.bindGuid(6, csr.getGuid("AccountGUID"));
                    stat.bindGuid(7, csr.getGuid("EntryGUID"));
                    stat.bindGuid(8, csr.getGuid("CurrencyGUID"));
                    stat.bindDouble(9, csr.getDouble("CurrencyVal"));
                    stat.bindGuid(10, csr.getGuid("GUID"));
                    stat.bindInt(11, csr.getInt("DeviceSave"));
                    stat.bindBool(12, csr.getBool("IsRecycleBin"));
                    stat.bindBool(13, csr.getBool("IsOffline"));
                    stat.bindInt(14, csr.getInt("SecurityID"));
                    stat.bindInt(15, csr.getInt("Printer"));
                    stat.bindBool(16, csr.getBool("IsImport"));
                    stat.bindDateTime(17, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(18, csr.getGuid("EditorGUID"));
                    stat.bindGuid(19, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    // As with bills, an existing bond only has Date, Notes, IsRecycleBin,
                    // ModifiedDate and UserGUID refreshed.
                    stat = AppGlobals.mainDb.compileStatement(" update Bonds set  Date = ?, Notes = ?, IsRecycleBin = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindBool(3, csr.getBool("IsRecycleBin"));
                    stat.bindDateTime(4, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(5, csr.getGuid("UserGUID"));
                    stat.bindGuid(6, guid);
                }

                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                // The offline copy is deleted once the mainDb write has returned without throwing.
                AppGlobals.offlineDb.execSQL("delete from Bonds where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Copies offline customers whose Number is above fromNumber and whose GUID is missing from
     * mainDb. Each copy gets a new mainDb number and code plus a newly created account. Offline
     * rows are neither deleted nor updated. Errors are logged instead of thrown: a failing insert
     * is logged as DB275 and the loop goes on, while any other failure ends the method with DB188.
     */
    public static void syncCustomers(int fromNumber)
    {
        try
        {
            // The filter is strictly greater than fromNumber. With fromNumber 120, offline
            // customers 121 and upward are read and 120 itself is skipped.
            String sql = " SELECT * from Customers  where Number > " + Integer.toString(fromNumber);
            ArbDbCursor csr = null;
            try
            {
                csr = AppGlobals.offlineDb.rawQuery(sql);
                csr.moveToFirst();
                while (!csr.isAfterLast())
                {
                    String costGuid = csr.getGuid("CostGUID");
                    // Customers that already exist in mainDb by GUID are skipped entirely; no
                    // update branch exists here.
                    if (AppGlobals.mainDb.getCount("Customers", "GUID = '" + escapeSqlText(csr.getGuid("GUID")) + "'") == 0)
                    {
                        // The number and code are derived from mainDb through AppGlobals helpers.
                        // The offline row's own Number and Code are not copied.
                        int number = AppGlobals.getLastNumber("Customers") + 1;
                        String code = AppGlobals.getNextCode("Customers", "Code", "");
                        String name = csr.getStr("Name");
                        String latinName = csr.getStr("LatinName");
                        // The account is created before the insert. The GUID returned by
                        // AppSettings.createAccount is bound as the customer's AccountGUID, while
                        // the offline row's AccountGUID is only passed into createAccount.
                        String accountGuid = AppSettings.createAccount(0, DbOptions.parentCustomerDef, name, latinName, csr.getGuid("AccountGUID"), false);
                        ArbDbStatement stat = AppGlobals.mainDb.compileStatement(" insert into Customers  (Number, GUID , Code ,Name ,LatinName ,Password ,Phone ,Mobile ,Address ,Address2 ,Email ,Latitude ,Longitude ,Fingerprint, Notes , CostGUID, AccountGUID , DateJoin, IsWeb ,IsViewPos ,IsView ,ModifiedDate ,UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                        stat.bindInt(1, number);
                        stat.bindGuid(2, csr.getGuid("GUID"));
                        stat.bindStr(3, code);
                        stat.bindStr(4, csr.getStr("Name"));
                        stat.bindStr(5, csr.getStr("LatinName"));
                        stat.bindStr(6, csr.getStr("Password"));
                        stat.bindStr(7, csr.getStr("Phone"));
                        stat.bindStr(8, csr.getStr("Mobile"));
                        stat.bindStr(9, csr.getStr("Address"));
                        stat.bindStr(10, csr.getStr("Address2"));
                        stat.bindStr(11, csr.getStr("Email"));
                        stat.bindStr(12, csr.getStr("Latitude"));
                        stat.bindStr(13, csr.getStr("Longitude"));
                        stat.bindStr(14, csr.getStr("Fingerprint"));
                        stat.bindStr(15, csr.getStr("Notes"));
                        stat.bindGuid(16, costGuid);
                        stat.bindGuid(17, accountGuid);
                        stat.bindDate(18, csr.getDate("DateJoin"));
                        stat.bindBool(19, csr.getBool("IsWeb"));
                        stat.bindBool(20, csr.getBool("IsViewPos"));
                        stat.bindBool(21, csr.getBool("IsView"));
                        stat.bindDateTime(22, csr.getDateTime("ModifiedDate"));
                        stat.bindGuid(23, csr.getGuid("UserGUID"));
                        try
                        {
                            // The customer insert is skipped when createAccount returned the all-zero
                            // GUID.
                            if (!accountGuid.equals("00000000-0000-0000-0000-000000000000"))
                            {
                                stat.executeInsert();
                                // The extra account update runs only after the customer insert
                                // succeeded, only when DbOptions.isForceCostCustAuto is set, and
                                // only when the customer's CostGUID is not the all-zero GUID.
                                if (DbOptions.isForceCostCustAuto && !costGuid.equals("00000000-0000-0000-0000-000000000000"))
                                {
                                    // Marks the newly created account with IsForceCostCenter = 1
                                    // and gives it the customer's cost GUID. Both GUIDs are
                                    // quote-escaped in the built SQL.
                                    String sqlUpdate = "update Accounts set " + " IsForceCostCenter = 1 " + " , CostGUID = '" + escapeSqlText(costGuid) + "'";
                                    sqlUpdate = sqlUpdate + " where GUID = '" + escapeSqlText(accountGuid) + "'";
                                    AppGlobals.mainDb.execSQL(sqlUpdate);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // Because this catch sits inside the loop, moveToNext still runs and
                            // the remaining customers are processed.
                            ArbGlobal.addError("DB275", ex);
                        }
                    }
                    csr.moveToNext();
                }
            }
            finally
            {
                if (csr != null) csr.close();
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB188", ex);
        }
    }

    /**
     * Same insert-or-update flow as syncBills for entry bonds. syncEntryBondsItems copies the
     * child items, then the offline items and header are deleted. Exceptions propagate to
     * syncOffline.
     */
    public static void syncEntryBonds() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from EntryBonds order by Number");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                String guid = csr.getGuid("GUID");
                int count = AppGlobals.mainDb.getCount("EntryBonds", "GUID = '" + escapeSqlText(guid) + "'");
                boolean isUpdate = true;
                ArbDbStatement stat;
                if (count == 0)
                {
                    // The empty filter numbers across all entry bonds. Bonds, by contrast, number
                    // within their pattern.
                    int number = AppGlobals.getMaxNumber("EntryBonds", "") + 1;
                    stat = AppGlobals.mainDb.compileStatement(" insert into EntryBonds  (Number, Date, DateTime, Notes, GUID, CurrencyGUID, CurrencyVal, IsPosted, IsRecycleBin, IsOffline, DeviceSave, SecurityID, Printer, ModifiedDate, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, number);
                    stat.bindDate(2, csr.getDate("Date"));
                    stat.bindDateTime(3, csr.getDateTime("DateTime"));
                    stat.bindStr(4, csr.getStr("Notes"));
                    stat.bindGuid(5, guid);
                    stat.bindGuid(6, csr.getGuid("CurrencyGUID"));
                    stat.bindDouble(7, csr.getDouble("CurrencyVal"));
                    stat.bindBool(8, csr.getBool("IsPosted"));
                    stat.bindBool(9, csr.getBool("IsRecycleBin"));
                    stat.bindBool(10, csr.getBool("IsOffline"));
                    stat.bindInt(11, csr.getInt("DeviceSave"));
                    stat.bindInt(12, csr.getInt("SecurityID"));
                    stat.bindInt(13, csr.getInt("Printer"));
                    stat.bindDateTime(14, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(15, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    stat = AppGlobals.mainDb.compileStatement(" update EntryBonds set  Date = ?, Notes = ?, IsRecycleBin = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindBool(3, csr.getBool("IsRecycleBin"));
                    stat.bindDateTime(4, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(5, csr.getGuid("UserGUID"));
                    stat.bindGuid(6, guid);
                }

                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                // Items are copied only after the header has been written, matching the
                // parent-then-children order used for bills.
                syncEntryBondsItems(guid);
                AppGlobals.offlineDb.execSQL("delete from EntryBondsItems where ParentGUID = '" + escapeSqlText(guid) + "'");
                AppGlobals.offlineDb.execSQL("delete from EntryBonds where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Replaces the mainDb items of one entry bond with the offline items for that ParentGUID,
     * copying them in Number order.
     */
    public static void syncEntryBondsItems(String parentGuid) throws Exception
    {
        // As in syncBillItems, mainDb items are cleared only when the offline store holds at least
        // one item for this parent.
        if (AppGlobals.offlineDb.getCount("EntryBondsItems", "ParentGUID = '" + escapeSqlText(parentGuid) + "'") > 0)
            AppGlobals.mainDb.execSQL("delete from EntryBondsItems where ParentGUID = '" + escapeSqlText(parentGuid) + "'");

        String sql = Strings.concat(" SELECT * from EntryBondsItems where ParentGUID = '", escapeSqlText(parentGuid), "'  order by Number");
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(sql);
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                ArbDbStatement stat = AppGlobals.mainDb.compileStatement(" insert into EntryBondsItems  (Number, AccountGUID, ContraAccGUID, Debit, Credit, CostGUID, CurrencyGUID, CurrencyVal, Date, DateTime, Notes, ParentVatGUID, GUID, ParentGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                stat.bindInt(1, csr.getInt("Number"));
                stat.bindGuid(2, csr.getGuid("AccountGUID"));
                stat.bindGuid(3, csr.getGuid("ContraAccGUID"));
                stat.bindDouble(4, csr.getDouble("Debit"));
                stat.bindDouble(5, csr.getDouble("Credit"));
                stat.bindGuid(6, csr.getGuid("CostGUID"));
                stat.bindGuid(7, csr.getGuid("CurrencyGUID"));
                stat.bindDouble(8, csr.getDouble("CurrencyVal"));
                stat.bindStr(9, csr.getDate("Date"));
                stat.bindStr(10, csr.getDateTime("DateTime"));
                stat.bindStr(11, csr.getStr("Notes"));
                stat.bindGuid(12, csr.getGuid("ParentVatGUID"));
                stat.bindGuid(13, csr.getGuid("GUID"));
                stat.bindGuid(14, parentGuid);
                stat.executeInsert();
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Treats each offline InventoryStore row as an amount to add to mainDb stock. A row is matched
     * on material, unit and store, plus Size and Color when the offline table has a Size column. A
     * match has the offline Qty added to it; otherwise a new row with a fresh GUID is inserted.
     * The offline row is deleted afterwards either way.
     */
    public static void syncInventoryStore() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from InventoryStore");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                // Unity is appended as a bare integer, and the GUID values are quote-escaped
                // inside their literals.
                String where = "MaterialGUID = '" + escapeSqlText(csr.getGuid("MaterialGUID")) + "' and Unity = " + csr.getInt("Unity");
                where = where + " and StoreGUID = '" + escapeSqlText(csr.getGuid("StoreGUID")) + "'";
                // isFieldFound checks the cursor's column set. When Size exists, Color is read as
                // well, so the two are expected together.
                if (csr.isFieldFound("Size"))
                {
                    where = where + " and Size = '" + escapeSqlText(csr.getStr("Size")) + "'";
                    where = where + " and Color = '" + escapeSqlText(csr.getStr("Color")) + "'";
                }

                // The same where clause drives both the existence check and the update, so the row
                // that was counted is the row that gets updated.
                if (AppGlobals.mainDb.getCount("InventoryStore", where) > 0)
                {
                    // Double.toString keeps the sign. For example, main Qty 10 with an offline Qty
                    // of -3.0 runs "Qty = Qty + -3.0" and leaves 7.
                    AppGlobals.mainDb.execSQL("update InventoryStore set Qty = Qty + " + Double.toString(csr.getDouble("Qty")) + " where " + where);
                }
                else
                {
                    // Column names and placeholders must stay aligned. Without Size there are 8
                    // placeholders for MaterialGUID, Unity, Qty, CostGUID, StoreGUID,
                    // ModifiedDate, UserGUID and GUID; with Size two more are added for Size and
                    // Color.
                    String sql = " insert into InventoryStore  (MaterialGUID, Unity, Qty, ";
                    if (csr.isFieldFound("Size")) sql = sql + "Size, Color, ";
                    sql = sql + " CostGUID, StoreGUID, ModifiedDate, UserGUID, GUID) values (?, ?, ?, ?, ?, ?, ?, ?";
                    if (csr.isFieldFound("Size")) sql = sql + ", ?, ? ";
                    sql = sql + ") ";

                    ArbDbStatement stat = AppGlobals.mainDb.compileStatement(sql);
                    stat.bindGuid(1, csr.getGuid("MaterialGUID"));
                    stat.bindInt(2, csr.getInt("Unity"));
                    stat.bindDouble(3, csr.getDouble("Qty"));

                    // k holds the last index already bound: 3, or 5 after Size and Color. The
                    // pre-increments then bind CostGUID at 4 or 6 and UserGUID at 7 or 9, and GUID
                    // goes to k + 1, which is 8 or 10.
                    int k = 3;
                    if (csr.isFieldFound("Size"))
                    {
                        stat.bindStr(4, csr.getStr("Size"));
                        stat.bindStr(5, csr.getStr("Color"));
                        k = 5;
                    }
                    stat.bindGuid(++k, csr.getGuid("CostGUID"));
                    stat.bindGuid(++k, csr.getGuid("StoreGUID"));
                    stat.bindDateTime(++k, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(++k, csr.getGuid("UserGUID"));
                    // The new mainDb row gets a newly generated GUID. The offline row's GUID is
                    // used only to delete the offline copy below.
                    stat.bindGuid(k + 1, ArbSQLGlobal.newGuid());
                    stat.executeInsert();
                }

                // Deletion happens after both the update and the insert path, so every offline
                // delta is applied once per successful pass.
                AppGlobals.offlineDb.execSQL("delete from InventoryStore where GUID = '" + escapeSqlText(csr.getGuid("GUID")) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Copies offline location rows that are tied to a bill into mainDb, then clears the offline
     * LocationUser table.
     */
    public static void syncLocationUsers() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            // Only rows whose BillGUID differs from the all-zero GUID are copied. The count in
            // syncOffline and isSyncNeeded uses the same condition.
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from LocationUser where BillGUID <> '00000000-0000-0000-0000-000000000000'");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                ArbDbStatement stat = AppGlobals.mainDb.compileStatement(" insert into LocationUser  (Type, Latitude, Longitude, BillGUID, ModifiedDate, UserGUID, GUID) values (?, ?, ?, ?, ?, ?, ?) ");
                stat.bindInt(1, csr.getInt("Type"));
                stat.bindStr(2, csr.getStr("Latitude"));
                stat.bindStr(3, csr.getStr("Longitude"));
                stat.bindGuid(4, csr.getGuid("BillGUID"));
                stat.bindDateTime(5, csr.getDateTime("ModifiedDate"));
                stat.bindGuid(6, csr.getGuid("UserGUID"));
                stat.bindGuid(7, csr.getGuid("GUID"));
                stat.executeInsert();
                csr.moveToNext();
            }
            // This delete has no filter. Rows excluded by the select above are removed as well,
            // and the delete runs only after every insert has succeeded.
            AppGlobals.offlineDb.execSQL("delete from LocationUser");
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Uploads up to 1000 offline POS sales per call, in Number order. New sales get numbers from
     * AppGlobals.getNextPosNumbers; existing ones have five columns updated. The items are then
     * replaced and the offline copies deleted. For each processed sale, the returned array holds
     * its GUID and offline TaxID, which syncOffline uses to assign new mainDb TaxIDs.
     */
    public static TaxRecord[] syncPos() throws Exception
    {
        ArbDbCursor csr = null;
        TaxRecord[] taxRecords;
        try
        {
            // The LIMIT caps one pass at 1000 rows. syncOffline detects a count of 1000 or more
            // and runs another pass for the rest.
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from Pos order by Number LIMIT 1000");
            // The array is sized to the rows the cursor returned. index starts at -1 and rises
            // once per row, so the last slot filled is count - 1.
            taxRecords = new TaxRecord[csr.getCountRow()];
            csr.moveToFirst();
            int index = -1;
            while (!csr.isAfterLast())
            {
                String guid = csr.getGuid("GUID");
                ArbDbStatement stat;
                boolean isUpdate;
                if (AppGlobals.mainDb.getCount("Pos", "GUID = '" + escapeSqlText(guid) + "'") == 0)
                {
                    String patternGuid = csr.getGuid("PosPatternsGUID");
                    String branchGuid;
                    // With DbOptions.useBranches, the branch comes from the offline PosPatterns
                    // row of this sale's pattern; otherwise the all-zero GUID is passed.
                    if (DbOptions.useBranches)
                        branchGuid = AppGlobals.offlineDb.getValueGuid("PosPatterns", "BranchGUID", "GUID = '" + escapeSqlText(patternGuid) + "'");
                    else branchGuid = "00000000-0000-0000-0000-000000000000";

                    // Both Number and NumberDay come from the returned BillNumbering, computed for
                    // the sale's pattern, date and branch. The offline numbers are not written.
                    BillNumbering numbers = AppGlobals.getNextPosNumbers(-1, patternGuid, csr.getDate("Date"), branchGuid, true, true);
                    stat = AppGlobals.mainDb.compileStatement(" insert into Pos  (Number, NumberDay, GUID, NumberRegester, CustomerGUID, CurrencyGUID, CurrencyVal, QtyItems, StateBill, HostGUID, TableGUID, Date, DateTime, DeliveryDate, Total, TotalMats, TotalFinal, TotalNet, PayCash, PayBank, Paid, Disc, DiscCelsius, Extra, ExtraCelsius, Tax, TaxCelsius, Printer, TypeBill, PayType, Notes, PosPatternsGUID, IsExport, ExportGUID, WebGUID, CloseType, DeviceSave, UserCreateGUID, ReferenceGUID, SecurityID, IsRecycleBin, IsOffline, ModifiedDate, EditorGUID, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, numbers.number);
                    stat.bindInt(2, numbers.numberDay);
                    stat.bindGuid(3, guid);
                    stat.bindStr(4, csr.getStr("NumberRegester"));
                    stat.bindGuid(5, csr.getGuid("CustomerGUID"));
                    stat.bindGuid(6, csr.getGuid("CurrencyGUID"));
                    stat.bindDouble(7, csr.getDouble("CurrencyVal"));
                    stat.bindDouble(8, csr.getDouble("QtyItems"));
                    stat.bindInt(9, csr.getInt("StateBill"));
                    stat.bindGuid(10, csr.getGuid("HostGUID"));
                    stat.bindGuid(11, csr.getGuid("TableGUID"));
                    stat.bindDate(12, csr.getDate("Date"));
                    stat.bindDateTime(13, csr.getDateTime("DateTime"));
                    stat.bindDateTime(14, csr.getDateTime("DeliveryDate"));
                    stat.bindDouble(15, csr.getDouble("Total"));
                    stat.bindDouble(16, csr.getDouble("TotalMats"));
                    stat.bindDouble(17, csr.getDouble("TotalFinal"));
                    stat.bindDouble(18, csr.getDouble("TotalNet"));
                    stat.bindDouble(19, csr.getDouble("PayCash"));
                    stat.bindDouble(20, csr.getDouble("PayBank"));
                    stat.bindDouble(21, csr.getDouble("Paid"));
                    stat.bindDouble(22, csr.getDouble("Disc"));
                    stat.bindDouble(23, csr.getDouble("DiscCelsius"));
                    stat.bindDouble(24, csr.getDouble("Extra"));
                    stat.bindDouble(25, csr.getDouble("ExtraCelsius"));
                    stat.bindDouble(26, csr.getDouble("Tax"));
                    stat.bindDouble(27, csr.getDouble("TaxCelsius"));
                    stat.bindInt(28, csr.getInt("Printer"));
                    stat.bindInt(29, csr.getInt("TypeBill"));
                    stat.bindInt(30, csr.getInt("PayType"));
                    stat.bindStr(31, csr.getStr("Notes"));
                    stat.bindGuid(32, csr.getGuid("PosPatternsGUID"));
                    stat.bindBool(33, csr.getBool("IsExport"));
                    stat.bindGuid(34, csr.getGuid("ExportGUID"));
                    stat.bindGuid(35, csr.getGuid("WebGUID"));
                    stat.bindInt(36, csr.getInt("CloseType"));
                    stat.bindInt(37, csr.getInt("DeviceSave"));
                    stat.bindGuid(38, csr.getGuid("UserCreateGUID"));
                    stat.bindGuid(39, csr.getGuid("ReferenceGUID"));
                    stat.bindInt(40, csr.getInt("SecurityID"));
                    stat.bindBool(41, csr.getBool("IsRecycleBin"));
                    stat.bindBool(42, csr.getBool("IsOffline"));
                    stat.bindDateTime(43, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(44, csr.getGuid("EditorGUID"));
                    stat.bindGuid(45, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    stat = AppGlobals.mainDb.compileStatement(" update Pos set  Date = ?, Notes = ?, IsRecycleBin = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindBool(3, csr.getBool("IsRecycleBin"));
                    stat.bindDateTime(4, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(5, csr.getGuid("UserGUID"));
                    stat.bindGuid(6, guid);
                    isUpdate = true;
                }

                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                index++;
                // A record is added for both inserted and updated sales, so every processed row
                // takes part in TaxID renumbering.
                taxRecords[index] = new TaxRecord(1);
                taxRecords[index].guid = csr.getGuid("GUID");
                // The TaxID stored here is the offline value. syncOffline later groups sales by it
                // and writes a new mainDb TaxID per group.
                taxRecords[index].taxId = csr.getInt("TaxID");

                // syncPosItems always clears the mainDb items first, so the sale ends up with
                // exactly the offline item set.
                syncPosItems(guid);
                AppGlobals.offlineDb.execSQL("delete from PosItems where ParentGUID = '" + escapeSqlText(guid) + "'");
                AppGlobals.offlineDb.execSQL("delete from Pos where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
        return taxRecords;
    }

    /**
     * Same insert-or-update flow for offline POS bonds, without a row limit and without child
     * items. It returns GUID and offline TaxID pairs so syncOffline can renumber their TaxIDs with
     * the same groups as the POS sales.
     */
    public static TaxRecord[] syncPosBonds() throws Exception
    {
        ArbDbCursor csr = null;
        TaxRecord[] taxRecords;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from PosBonds  order by Number ");
            // The array length equals the number of rows read, and one record is filled per
            // processed row.
            taxRecords = new TaxRecord[csr.getCountRow()];
            csr.moveToFirst();
            int index = -1;
            while (!csr.isAfterLast())
            {
                String guid = csr.getGuid("GUID");
                ArbDbStatement stat;
                boolean isUpdate;
                if (AppGlobals.mainDb.getCount("PosBonds", "GUID = '" + escapeSqlText(guid) + "'") == 0)
                {
                    // The number is one more than the value AppGlobals.getMaxNumber returns for
                    // PosBonds of the same BondsPatternsGUID.
                    int number = AppGlobals.getMaxNumber("PosBonds", "BondsPatternsGUID = '" + escapeSqlText(csr.getGuid("BondsPatternsGUID")) + "'") + 1;
                    stat = AppGlobals.mainDb.compileStatement(" insert into PosBonds  (Number, Date, DateTime, NumberRegester, TaxID, Notes, BondsPatternsGUID, AccountGUID, ContraAccGUID, Debit, Credit, VAT, VATInclusive, VATExclusive, VATCelsius, IsExport, ExportGUID, GUID, DeviceSave, IsRecycleBin, IsOffline, SecurityID, Printer, ModifiedDate, EditorGUID, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, number);
                    stat.bindDate(2, csr.getDate("Date"));
                    stat.bindDateTime(3, csr.getDateTime("DateTime"));
                    stat.bindStr(4, csr.getStr("NumberRegester"));
                    stat.bindInt(5, csr.getInt("TaxID"));
                    stat.bindStr(6, csr.getStr("Notes"));
                    stat.bindGuid(7, csr.getGuid("BondsPatternsGUID"));
                    stat.bindGuid(8, csr.getGuid("AccountGUID"));
                    stat.bindGuid(9, csr.getGuid("ContraAccGUID"));
                    stat.bindDouble(10, csr.getDouble("Debit"));
                    stat.bindDouble(11, csr.getDouble("Credit"));
                    stat.bindDouble(12, csr.getDouble("VAT"));
                    stat.bindDouble(13, csr.getDouble("VATInclusive"));
                    stat.bindDouble(14, csr.getDouble("VATExclusive"));
                    stat.bindDouble(15, csr.getDouble("VATCelsius"));
                    stat.bindBool(16, csr.getBool("IsExport"));
                    stat.bindGuid(17, csr.getGuid("ExportGUID"));
                    stat.bindGuid(18, guid);
                    stat.bindInt(19, csr.getInt("DeviceSave"));
                    stat.bindBool(20, csr.getBool("IsRecycleBin"));
                    stat.bindBool(21, csr.getBool("IsOffline"));
                    stat.bindInt(22, csr.getInt("SecurityID"));
                    stat.bindInt(23, csr.getInt("Printer"));
                    stat.bindDateTime(24, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(25, csr.getGuid("EditorGUID"));
                    stat.bindGuid(26, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    stat = AppGlobals.mainDb.compileStatement(" update PosBonds set  Date = ?, Notes = ?, IsRecycleBin = ?, ModifiedDate = ?, UserGUID = ?  where GUID = ? ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindBool(3, csr.getBool("IsRecycleBin"));
                    stat.bindDateTime(4, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(5, csr.getGuid("UserGUID"));
                    stat.bindGuid(6, guid);
                    isUpdate = true;
                }

                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                index++;
                taxRecords[index] = new TaxRecord(1);
                taxRecords[index].guid = csr.getGuid("GUID");
                taxRecords[index].taxId = csr.getInt("TaxID");

                AppGlobals.offlineDb.execSQL("delete from PosBonds where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
        return taxRecords;
    }

    /**
     * Replaces the mainDb items of one POS sale with its offline items, copied in Number order.
     */
    public static void syncPosItems(String parentGuid) throws Exception
    {
        // Unlike syncBillItems, this delete runs unconditionally. A sale whose offline copy has no
        // items is left with none in mainDb.
        AppGlobals.mainDb.execSQL("delete from PosItems where ParentGUID = '" + escapeSqlText(parentGuid) + "'");

        String sql = SqlBuilder.endSql(new StringBuilder(" SELECT * from PosItems where ParentGUID = '"), escapeSqlText(parentGuid), "'  order by Number");
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(sql);
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                ArbDbStatement stat = AppGlobals.mainDb.compileStatement(" insert into PosItems  (Number, NumberOrder, GUID, MaterialGUID, Price, Qty, VAT, VATInclusive, VATExclusive, VATCelsius, BonusQty, Disc, DiscCelsius, Extra, ExtraCelsius, TotalFinal, Notes, Printer, Unity, IndexOffer, BatchNumber, VatGUID, ParentGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                stat.bindInt(1, csr.getInt("Number"));
                stat.bindInt(2, csr.getInt("NumberOrder"));
                stat.bindGuid(3, csr.getGuid("GUID"));
                stat.bindGuid(4, csr.getGuid("MaterialGUID"));
                stat.bindDouble(5, csr.getDouble("Price"));
                stat.bindDouble(6, csr.getDouble("Qty"));
                stat.bindDouble(7, csr.getDouble("VAT"));
                stat.bindDouble(8, csr.getDouble("VATInclusive"));
                stat.bindDouble(9, csr.getDouble("VATExclusive"));
                stat.bindDouble(10, csr.getDouble("VATCelsius"));
                stat.bindDouble(11, csr.getDouble("BonusQty"));
                stat.bindDouble(12, csr.getDouble("Disc"));
                stat.bindDouble(13, csr.getDouble("DiscCelsius"));
                stat.bindDouble(14, csr.getDouble("Extra"));
                stat.bindDouble(15, csr.getDouble("ExtraCelsius"));
                stat.bindDouble(16, csr.getDouble("TotalFinal"));
                stat.bindStr(17, csr.getStr("Notes"));
                stat.bindInt(18, csr.getInt("Printer"));
                stat.bindInt(19, csr.getInt("Unity"));
                stat.bindInt(20, csr.getInt("IndexOffer"));
                stat.bindStr(21, csr.getStr("BatchNumber"));
                stat.bindGuid(22, csr.getGuid("VatGUID"));
                // ParentGUID is read from the row. The select filters on parentGuid, so the value
                // equals the argument.
                stat.bindGuid(23, csr.getGuid("ParentGUID"));
                stat.executeInsert();
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Same insert-or-update flow for offline transfer operations. New rows are numbered per
     * TransferPatternsGUID, existing ones get Date, Notes, ModifiedDate and UserGUID rewritten,
     * and the offline copy is deleted afterwards.
     */
    public static void syncTransferOperations() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from TransferOperation order by Number");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                // The next number is computed before the existence check, so it is fetched for
                // every row even though only the insert branch binds it.
                int number = AppGlobals.getMaxNumber("TransferOperation", "TransferPatternsGUID = '" + escapeSqlText(csr.getGuid("TransferPatternsGUID")) + "'") + 1;
                boolean isUpdate = true;
                String guid = csr.getGuid("GUID");
                ArbDbStatement stat;
                if (AppGlobals.mainDb.getCount("TransferOperation", "GUID = '" + escapeSqlText(guid) + "'") == 0)
                {
                    stat = AppGlobals.mainDb.compileStatement(" insert into TransferOperation  (Number, Date, BillInGUID, BillOutGUID, TransferPatternsGUID, Notes, GUID, DeviceSave, SecurityID, IsRecycleBin, IsOffline, ModifiedDate, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, number);
                    stat.bindDate(2, csr.getDate("Date"));
                    stat.bindGuid(3, csr.getGuid("BillInGUID"));
                    stat.bindGuid(4, csr.getGuid("BillOutGUID"));
                    stat.bindGuid(5, csr.getGuid("TransferPatternsGUID"));
                    stat.bindStr(6, csr.getStr("Notes"));
                    stat.bindGuid(7, csr.getGuid("GUID"));
                    stat.bindInt(8, csr.getInt("DeviceSave"));
                    stat.bindInt(9, csr.getInt("SecurityID"));
                    stat.bindBool(10, csr.getBool("IsRecycleBin"));
                    stat.bindBool(11, csr.getBool("IsOffline"));
                    stat.bindDateTime(12, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(13, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    // The update branch does not touch IsRecycleBin, unlike the Bills, Bonds and
                    // Pos updates.
                    stat = AppGlobals.mainDb.compileStatement(" update TransferOperation set  Date = ?, Notes = ?, ModifiedDate = ?, UserGUID =  ? where GUID = @GUID ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindDateTime(3, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(4, csr.getGuid("UserGUID"));
                    stat.bindGuid(5, guid);
                }

                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                AppGlobals.offlineDb.execSQL("delete from TransferOperation where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Reports whether the offline store was last saved against the current main database and user.
     * It compares getDatabaseKey with the masterNameUser value that saveSyncInfo stored.
     */
    public static boolean isSameMasterUser(SyncHelper self)
    {
        try
        {
            if (AppGlobals.mainDb != null)
            {
                String keyNow = getDatabaseKey();
                String keyOld = getOfflineValue(AppGlobals.offlineDb, "masterNameUser", "");
                ArbGlobal.addMes("masterNameUserNow: " + keyNow);
                ArbGlobal.addMes("masterNameUserOld: " + keyOld);
                // Both keys are logged before comparing. A null mainDb or differing keys fall
                // through to return false.
                if (keyNow.equals(keyOld)) return true;
            }
            return false;
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB338", ex);
        }
        // Reached only from the catch, so an error is treated as "same user" and yields true.
        return true;
    }

    /**
     * Uploads offline customers added since the last recorded customer marker, logging instead of
     * throwing.
     */
    public static void syncOfflineCustomers(SyncHelper self)
    {
        try
        {
            int maxNumber = AppGlobals.offlineDb.getValueMax("Customers", "Number", "");
            // A missing maxCardCustomerSync value defaults to the current offline maximum, which
            // makes the comparison below false and skips the upload.
            int lastNumber = ArbConvert.StrToInt(getOfflineValue(AppGlobals.offlineDb, "maxCardCustomerSync", Integer.toString(maxNumber)));
            ArbGlobal.addMes("syncOfflineCust: " + Integer.toString(maxNumber) + "_" + Integer.toString(lastNumber));
            // For example, a stored marker of 120 with an offline maximum of 125 calls
            // syncCustomers(120), which copies numbers 121 to 125. The marker itself is advanced
            // only by saveSyncInfo when isCount is true.
            if (maxNumber > lastNumber) syncCustomers(lastNumber);
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB435", ex);
        }
    }

    /**
     * Downloads report files from the remote Files table and saves each one through
     * ReportHelper.saveReport. Failures are logged as DB226 or DB203 and never thrown.
     */
    public static void loadReportFiles(SyncHelper self, String prefix)
    {
        try
        {
            // The name must start with the escaped prefix and end in .rpg. Both LIKE conditions
            // have to hold.
            String sql = "select Name, Data from Files where Name like '" + escapeSqlText(prefix) + "%' and Name like '%.rpg'";
            ArbDbCursor csr = null;
            try
            {
                csr = AppGlobals.getRemoteDb().rawQuery(sql);
                csr.moveToFirst();
                while (!csr.isAfterLast())
                {
                    String name = csr.getStr("Name");
                    byte[] data = csr.getByte("Data");
                    // Rows with a null Data column are skipped and the loop continues.
                    if (data != null) ReportHelper.saveReport(data, name);
                    csr.moveToNext();
                }
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB226", ex);
            }
            finally
            {
                if (csr != null) csr.close();
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB203", ex);
        }
    }

    /**
     * Uploads everything pending in the offline store. It returns immediately when isSyncNeeded is
     * false. Each loop pass wraps the work in transactions on offlineDb and mainDb and commits
     * both on success. On any exception it rolls both back, shows the error, lists broken
     * references and stops. Passes repeat while a POS batch hit the 1000-row limit.
     */
    public static void syncOffline(SyncHelper self)
    {
        if (isSyncNeeded())
        {
            try
            {
                // The optional backup runs once before any pass. Its failure is only logged, and
                // the sync continues.
                if (DbOptions.isOfflineBackup) AppGlobals.fileSyncer.backupAutoTime(AppGlobals.offlineDb);
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB435", ex);
            }

            // h counts passes. It is logged each time and caps the loop further down.
            int h = 0;
            boolean isStart = true;
            while (isStart)
            {
                isStart = false;

                h++;
                ArbGlobal.addMes("syncOffline:" + h);

                // The flag is forced true for the pass and restored in the finally block, so
                // callers see their original setting afterwards.
                boolean orgTransaction = AppGlobals.offlineDb.IsTransaction;
                AppGlobals.offlineDb.IsTransaction = true;
                AppGlobals.offlineDb.transactionBegin();
                AppGlobals.mainDb.transactionBegin();

                try
                {
                    // All counts are taken before any sync step runs. The deletions made by the
                    // steps therefore cannot change which steps run in this pass.
                    final int sync_pos = AppGlobals.offlineDb.getCount("Pos");
                    final int sync_pos_bonds = AppGlobals.offlineDb.getCount("PosBonds");
                    final int sync_invent = AppGlobals.offlineDb.getCount("InventoryStore");
                    final int sync_loc = AppGlobals.offlineDb.getCount("LocationUser", "BillGUID <> '00000000-0000-0000-0000-000000000000'");

                    TaxRecord[] posTax = null;
                    TaxRecord[] posBondsTax = null;

                    // Only tables with pending rows are synced. posTax stays null when there were
                    // no POS sales, which skips renumbering below.
                    if (sync_pos > 0) posTax = syncPos();
                    if (sync_pos_bonds > 0) posBondsTax = syncPosBonds();
                    if (sync_invent > 0) syncInventoryStore();
                    if (sync_loc > 0) syncLocationUsers();

                    // The count predates syncPos and its LIMIT 1000. For example, 2500 pending
                    // sales give passes of 1000, 1000 and 500; the third pass counts 500 and
                    // stops.
                    if (sync_pos >= 1000) isStart = true;

                    // The document-level tables are synced only for app types 1, 11 and 12.
                    // isSyncNeeded checks the same tables under the same condition.
                    if (AppSettings.appType == 1 ||
                            AppSettings.appType == 12 ||
                            AppSettings.appType == 11)
                    {
                        // Get for sync
                        final int sync_entry_bonds = AppGlobals.offlineDb.getCount("EntryBonds");
                        final int sync_bills = AppGlobals.offlineDb.getCount("Bills");
                        final int sync_bonds = AppGlobals.offlineDb.getCount("Bonds");
                        final int sync_assem_oper = AppGlobals.offlineDb.getCount("AssembleOperation", "");
                        final int sync_transfer_oper = AppGlobals.offlineDb.getCount("TransferOperation", "");

                        // sync
                        if (sync_entry_bonds > 0) syncEntryBonds();
                        if (sync_bills > 0) syncBills();
                        if (sync_bonds > 0) syncBonds();
                        // AssembleOperation and TransferOperation are synced here and also counted
                        // in isSyncNeeded.
                        if (sync_assem_oper > 0) syncAssembleOperations();
                        if (sync_transfer_oper > 0) syncTransferOperations();
                    }

                    // Offline TaxIDs group sales locally. Each group gets a fresh mainDb TaxID,
                    // namely Pos.TaxID maximum + 1, re-read for every group. For example, offline
                    // TaxIDs {1, 1, 2} with a main maximum of 40 give the first two sales 41 and
                    // the third 42.
                    if (posTax != null)
                    {
                        int maxTax = 0;
                        for (int i = 0; i < posTax.length; i++)
                        {
                            if (posTax[i].taxId > maxTax) maxTax = posTax[i].taxId;
                        }

                        // The loop bound comes only from the POS records. POS bonds are renumbered
                        // only for TaxIDs 1 to maxTax, and only when POS sales were synced in the
                        // same pass.
                        for (int i = 1; i <= maxTax; i++)
                        {
                            // The maximum is read after the previous group's update, so each group
                            // receives a value above all earlier ones.
                            int newTax = AppGlobals.mainDb.getValueMax("Pos", "TaxID", "") + 1;

                            String sqlAll = "";
                            for (int j = 0; j < posTax.length; j++)
                            {
                                if (posTax[j].taxId == i)
                                {
                                    if (!sqlAll.equals("")) sqlAll += ",";
                                    sqlAll += "'" + escapeSqlText(posTax[j].guid) + "'";
                                }
                            }

                            if (!sqlAll.equals(""))
                                AppGlobals.mainDb.execSQL("update Pos set TaxID = " + newTax + " where GUID in (" + sqlAll + ")");

                            sqlAll = "";
                            // POS bonds that share an offline TaxID with the sales receive the
                            // same new value, keeping the two tables linked.
                            if (posBondsTax != null)
                            {
                                for (int j = 0; j < posBondsTax.length; j++)
                                {
                                    if (posBondsTax[j].taxId == i)
                                    {
                                        if (!sqlAll.equals("")) sqlAll += ",";
                                        sqlAll += "'" + escapeSqlText(posBondsTax[j].guid) + "'";
                                    }
                                }
                            }

                            if (!sqlAll.equals(""))
                                AppGlobals.mainDb.execSQL("update PosBonds set TaxID = " + newTax + " where GUID in (" + sqlAll + ")");
                        }
                    }
                    // mainDb is committed before offlineDb. Both commits are reached only if every
                    // step above completed.
                    AppGlobals.mainDb.transactionSuccess();
                    AppGlobals.offlineDb.transactionSuccess();

                    // A hard stop after 1000 passes, whatever the remaining POS count.
                    if (h > 1000) isStart = false;
                }
                catch (Exception ex)
                {
                    ArbGlobal.addError("DB436", ex);
                    AppGlobals.mainDb.transactionRollback();
                    AppGlobals.offlineDb.transactionRollback();
                    AppGlobals.showMessage(R.string.mes_error_synchronizing_invoices_offline);
                    AppGlobals.showMessageText(ex.getMessage());
                    AppGlobals.showMessage(R.string.mes_error_synchronizing_invoices_offline);
                    // This runs after the rollback, so the offline rows that failed are still
                    // present for reportBrokenLinks to inspect.
                    reportBrokenLinks();
                    isStart = false;
                }
                finally
                {
                    // Restored in finally, so the flag is reset after both success and failure.
                    AppGlobals.offlineDb.IsTransaction = orgTransaction;
                }
            }
        }
    }

    /**
     * A table sync without user or parent filtering and with Number-based change detection.
     */
    public static TableResult syncTable(SyncHelper self, String tableName, boolean isView)
    {
        return syncTableData(tableName, isView, false, false, false);
    }

    /**
     * Lists offline POS and bill lines whose MaterialGUID is missing from Materials, and POS sales
     * whose CustomerGUID is missing from Customers. It builds one message that is logged line by
     * line and shown to the user. Errors are only logged.
     */
    public static void reportBrokenLinks()
    {
        try
        {
            // Waits five seconds before querying. It is called right after syncOffline has shown
            // its own error messages.
            ArbGlobal.sleepThread(5000L);
            String mes = "";

            ArbDbCursor csr = null;
            try
            {
                // The inner joins keep only lines whose parent sale and pattern exist, so the
                // pattern name and sale number can be printed for each broken material.
                csr = AppGlobals.offlineDb.rawQuery(" select PosPatterns.Name, Pos.Number, PosItems.MaterialGUID from Pos " +
                        " inner join PosItems on Pos.GUID = PosItems.ParentGUID " +
                        " inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID " +
                        " where PosItems.MaterialGUID not in (select GUID from Materials) ");

                csr.moveToFirst();
                while (!csr.isAfterLast())
                {
                    mes += "\n" + AppGlobals.getLangString(R.string.acc_error);
                    mes += "\n" + AppGlobals.getLangString(R.string.material);
                    mes += "\n" + csr.getStr("Name") + ":" + csr.getStr("Number");
                    mes += "\nMaterialGUID: " + csr.getGuid("MaterialGUID");

                    ArbGlobal.addMes(csr.getStr("Name") + ": " + csr.getStr("Number"));
                    ArbGlobal.addMes("MaterialGUID: " + csr.getGuid("MaterialGUID"));

                    csr.moveToNext();
                }
            }
            finally
            {
                if (csr != null) csr.close();
            }

            csr = null;
            try
            {
                csr = AppGlobals.offlineDb.rawQuery(" select BillsPatterns.Name, Bills.Number, BillItems.MaterialGUID from Bills " +
                        " inner join BillItems on Bills.GUID = BillItems.ParentGUID " +
                        " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID " +
                        " where BillItems.MaterialGUID not in (select GUID from Materials) ");

                csr.moveToFirst();
                while (!csr.isAfterLast())
                {
                    mes += "\n" + AppGlobals.getLangString(R.string.acc_error);
                    mes += "\n" + AppGlobals.getLangString(R.string.material);
                    mes += "\n" + csr.getStr("Name") + ": " + csr.getStr("Number");
                    mes += "\nMaterialGUID: " + csr.getGuid("MaterialGUID");

                    ArbGlobal.addMes(csr.getStr("Name") + ": " + csr.getStr("Number"));
                    ArbGlobal.addMes("MaterialGUID: " + csr.getGuid("MaterialGUID"));
                    csr.moveToNext();
                }
            }
            finally
            {
                if (csr != null) csr.close();
            }

            csr = null;
            try
            {
                // Checks the sale header's CustomerGUID. Bills are not checked for missing
                // customers here.
                csr = AppGlobals.offlineDb.rawQuery(" select Number, CustomerGUID from Pos " +
                        " where CustomerGUID not in (select GUID from Customers) ");

                csr.moveToFirst();
                while (!csr.isAfterLast())
                {
                    mes += "\n" + AppGlobals.getLangString(R.string.acc_error);
                    mes += "\n" + AppGlobals.getLangString(R.string.customer);
                    mes += "\n" + AppGlobals.getLangString(R.string.bill_number) + ":" + csr.getStr("Number");
                    mes += "\nCustomerGUID: " + csr.getGuid("CustomerGUID");

                    ArbGlobal.addMes("BillNumber: " + csr.getStr("Number"));
                    ArbGlobal.addMes("CustomerGUID: " + csr.getGuid("CustomerGUID"));
                    csr.moveToNext();
                }
            }
            finally
            {
                if (csr != null) csr.close();
            }

            // Nothing is shown when all three queries return no rows. Otherwise the message is
            // shown twice, one second apart, with lastMessage cleared before each showing.
            if (!mes.equals(""))
            {
                AppGlobals.lastMessage = "";
                AppGlobals.showMessageText(mes);
                ArbGlobal.sleepThread(1000L);
                AppGlobals.lastMessage = "";
                AppGlobals.showMessageText(mes);
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB437", ex);
        }
    }

    // Drops the offline tables when nothing is waiting to be synchronized
    public static boolean dropTablesIfEmpty()
    {
        try
        {
            // Returns false while any pending upload remains. If offlineDb is null the check is
            // skipped, and the first execSQL below throws into the catch.
            if (AppGlobals.offlineDb != null && isSyncNeeded()) return false;

            // Drops the first 86 names in AppSettings.tableNames in array order. The first DROP
            // that throws ends the loop, leaves the remaining tables and returns false.
            for (int i = 0; i < 86; i++)
                AppGlobals.offlineDb.execSQL("DROP TABLE " + AppSettings.tableNames[i]);

            return true;
        }
        catch (Exception ignored)
        {
            //
        }
        return false;
    }

    /**
     * Reads the offline column list of a table and removes columns named per table. syncTableData
     * builds its insert from this list, so removed columns are neither inserted nor read from the
     * remote cursor.
     */
    public static ArbSQLClass.TFieldData[] getTableFields(String tableName)
    {
        ArbSQLClass.TFieldData[] fields = AppGlobals.offlineDb.getFieldTable(tableName);

        // removeField returns the array unchanged when the column is absent, so these removals are
        // harmless for schemas that lack them.
        if (tableName.equals("Options"))
        {
            fields = removeField(fields, "Date");
        }

        if (tableName.equals("OffersFormItems") || tableName.equals("OffersFormSource") || tableName.equals("OffersFormWithout"))
        {
            fields = removeField(fields, "ModifiedDate");
            fields = removeField(fields, "UserGUID");
        }

        if (tableName.equals("Parts"))
        {
            fields = removeField(fields, "ClientIP");
        }

        if (tableName.equals("Users"))
        {
            fields = removeField(fields, "IsDistribution");
        }

        if (tableName.equals("OffersForm"))
        {
            fields = removeField(fields, "BillPatternsGUID");
            fields = removeField(fields, "PosPatternsGUID");
        }
        return fields;
    }

    /**
     * Builds "database_server" from the main connection and appends "_" plus the current user GUID
     * unless DbOptions.isSyncAllUsers is set. For example, database Acc, server srv and user u1
     * give "Acc_srv_u1". Returns an empty string on error.
     */
    public static String getDatabaseKey()
    {
        try
        {
            String uName = "";
            if (!DbOptions.isSyncAllUsers) uName = "_" + AppGlobals.currentUserGuid;
            return AppGlobals.mainDb.connection.database + "_" + AppGlobals.mainDb.connection.server + uName;
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB401", ex);
        }
        return "";
    }

    /**
     * Refreshes one offline table from the remote database. An optional change check compares both
     * sides first. Then it either clears the table and copies every remote row, or, in incremental
     * mode, replaces only rows changed since the local maximum ModifiedDate. Rows are bound column
     * by column according to the offline field types. The returned TableResult counts rows read
     * and has success cleared on any failure.
     */
    public static TableResult syncTableData(String tableName, boolean isView, boolean isCheckUser, boolean isCheckParent, boolean isTypeGuid)
    {
        SyncInfo si = new SyncInfo();
        String sqlSel = "";

        // The change check runs only for view tables without user or parent filtering. Filtered
        // syncs always copy.
        if (isView && !isCheckUser && !isCheckParent)
        {
            si = new SyncInfo();
            // Tables flagged isTypeGuid compare MAX(1), which is 1 for any non-empty table. For
            // them only the count and the latest date can trigger a copy.
            String sqlNumField = (isTypeGuid) ? "1" : "Number";

            try
            {
                si.localCount = 0;
                si.remoteCount = 0;
                si.localNumber = 0;
                si.remoteNumber = 0;
                si.localDate = "";
                si.remoteDate = "";

                ArbDbCursor csr = null;
                try
                {
                    String sql = " select COUNT(*) as Cou, MAX(" + sqlNumField + ") as Num, MAX(ModifiedDate) as ModifiedDate from " + tableName;

                    csr = AppGlobals.offlineDb.rawQuery(sql);
                    csr.moveToFirst();
                    if (!csr.isAfterLast())
                    {
                        si.localCount = csr.getInt("Cou");
                        si.localNumber = csr.getInt("Num");
                        // Dates are passed through AppSettings.truncateDateTime on both sides, so
                        // they compare at the same precision.
                        si.localDate = AppSettings.truncateDateTime(csr.getDateTime("ModifiedDate"));
                    }
                }
                finally
                {
                    if (csr != null) csr.close();
                }

                csr = null;
                try
                {
                    String sql = " select COUNT(*) as Cou, MAX(" + sqlNumField + ") as Num, MAX(ModifiedDate) as ModifiedDate from " + tableName;

                    csr = AppGlobals.getRemoteDb().rawQuery(sql);
                    csr.moveToFirst();
                    if (!csr.isAfterLast())
                    {
                        si.remoteCount = csr.getInt("Cou");
                        si.remoteNumber = csr.getInt("Num");
                        si.remoteDate = AppSettings.truncateDateTime(csr.getDateTime("ModifiedDate"));
                    }
                }
                finally
                {
                    if (csr != null) csr.close();
                }

                // When both sides are empty there is nothing to copy and no update is flagged.
                if (si.localCount == 0 && si.remoteCount == 0)
                {
                    si.isUpdate = false;
                }
                else
                {
                    // Any single difference triggers a copy. For example, 500 local rows against
                    // 501 remote rows is enough, even when the numbers and dates match.
                    si.isUpdate = si.localCount != si.remoteCount ||
                            si.localNumber != si.remoteNumber ||
                            !si.localDate.equals(si.remoteDate);

                    if (si.isUpdate)
                    {
                        ArbGlobal.addMes(tableName + ":" + Integer.toString(si.localCount) + "_" + Integer.toString(si.remoteCount) + "_" + Integer.toString(si.localNumber) + "_" + Integer.toString(si.remoteNumber));
                        ArbGlobal.addMes(tableName + ":" + si.localDate + "_" + si.remoteDate);
                    }
                }
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB329", ex);
                // A failed comparison is treated as a change, so the table is reloaded instead of
                // skipped.
                si.isUpdate = true;
            }

            // Unchanged tables return here, before any transaction or delete.
            if (!si.isUpdate) return new TableResult();
        }

        ArbGlobal.addMes(tableName + ": Update");

        int count = 0;
        boolean orgTransaction = AppGlobals.offlineDb.IsTransaction;

        TableResult tr = new TableResult();
        String sqlIns = "";

        try
        {
            try
            {
                boolean isOnlyLatest = false;
                // Incremental mode is limited to Materials, Customers and Accounts, without
                // filters, with DbOptions.isSyncOnlyLatest. Both dates must be known, both counts
                // above 1000, and the remote count at least the local one. For example, 1500 local
                // against 1520 remote qualifies, while 1500 local against 1400 remote forces a
                // full reload.
                if ((tableName.equals("Materials") || tableName.equals("Customers") || tableName.equals("Accounts")) &&
                        (!isCheckUser && !isCheckParent) && DbOptions.isSyncOnlyLatest)
                {
                    if (!si.localDate.equals("") && !si.remoteDate.equals("") &&
                            si.localCount > 1000 && si.remoteCount > 1000 && si.remoteCount >= si.localCount)
                    {
                        isOnlyLatest = true;
                    }
                }

                ArbGlobal.addMes("isSyncOnlyLatest:" + isOnlyLatest);

                // The transaction flag is forced while the table is rewritten and restored in the
                // outer finally.
                AppGlobals.offlineDb.IsTransaction = true;
                AppGlobals.offlineDb.transactionBegin();

                // A full reload clears the table inside the transaction. Incremental mode keeps
                // existing rows and replaces them one by one below.
                if (!isOnlyLatest) AppGlobals.offlineDb.execSQL("delete from " + tableName);

                ArbSQLClass.TFieldData[] fields = getTableFields(tableName);

                String fldsName = "";
                String fldsVal = "";

                // For fields A, B and C this yields "A, B, C" and "?, ?, ?", so column order and
                // parameter order match.
                for (int i = 0; i < fields.length; i++)
                {
                    if (i == 0)
                    {
                        fldsName = fields[i].Name;
                        fldsVal = "?";
                    }
                    else
                    {
                        fldsName = fldsName + ", " + fields[i].Name;
                        fldsVal = fldsVal + ", ?";
                    }
                }

                sqlIns = " insert into " + tableName + " (" + fldsName + ") values  (" + fldsVal + ") ";
                ArbDbStatement stat = AppGlobals.offlineDb.compileStatement(sqlIns);

                // The constant "(1 = 1)" lets every optional filter begin with "and".
                sqlSel = " select * from " + tableName + " where (1 = 1) ";

                // Unless all users are synced, only rows for the current user or for the all-zero
                // user GUID are fetched.
                if (isCheckUser && !DbOptions.isSyncAllUsers)
                {
                    sqlSel += " and ((UserGUID = '00000000-0000-0000-0000-000000000000') or (UserGUID = '" + AppGlobals.currentUserGuid + "'))";
                }

                // The parent filter compares ParentGUID with the current user GUID.
                if (isCheckParent && !DbOptions.isSyncAllUsers)
                {
                    sqlSel += " and (ParentGUID = '" + AppGlobals.currentUserGuid + "')";
                }

                // Only remote rows with a ModifiedDate strictly later than the local maximum are
                // selected.
                if (isOnlyLatest) sqlSel += " and (ModifiedDate > '" + escapeSqlText(si.localDate) + "')";

                // The connection is checked right before the remote query.
                AppGlobals.getRemoteDb().checkConnect();

                ArbDbCursor csr = null;
                try
                {
                    csr = AppGlobals.getRemoteDb().rawQuery(sqlSel);

                    ArbGlobal.addMes(tableName + ":" + Integer.toString(csr.getCountRow()));

                    csr.moveToFirst();
                    while (!csr.isAfterLast())
                    {
                        // The old local copy of a changed row is deleted by GUID before the new
                        // copy is inserted, so duplicates do not accumulate.
                        if (isOnlyLatest) AppGlobals.offlineDb.execSQL("delete from " + tableName + " where GUID = '" + escapeSqlText(csr.getGuid("GUID")) + "'");

                        // k is the 1-based parameter index and follows the same field order used
                        // to build sqlIns.
                        int k = 0;
                        for (int i = 0; i < fields.length; i++)
                        {
                            k++;
                            ArbSQLClass.TFieldData field = fields[i];
                            ArbSQLClass.TypeField type = field.Type;
                            // Any type outside Integer, DateTime, Double, Boolean and GUID is
                            // bound as text.
                            if (type == ArbSQLClass.TypeField.Integer)
                                stat.bindInt(k, csr.getInt(field.Name));
                            else if (type == ArbSQLClass.TypeField.DateTime)
                                stat.bindDateTime(k, csr.getDateTime(field.Name));
                            else if (type == ArbSQLClass.TypeField.Double)
                                stat.bindDouble(k, csr.getDouble(field.Name));
                            else if (type == ArbSQLClass.TypeField.Boolean)
                                stat.bindBool(k, csr.getBool(field.Name));
                            else if (type == ArbSQLClass.TypeField.GUID)
                                stat.bindGuid(k, csr.getGuid(field.Name));
                            else
                                stat.bindStr(k, csr.getStr(field.Name));
                        }

                        // A failing row is logged with its GUID and Number and marks the result
                        // unsuccessful, but the loop continues with the next row.
                        try
                        {
                            stat.executeInsert();
                        }
                        catch (Exception ex1)
                        {
                            ArbGlobal.addMes("Error: " + tableName);
                            ArbGlobal.addMes(csr.getStr("GUID"));
                            ArbGlobal.addMes(csr.getStr("Number"));
                            ArbGlobal.addError("DB208", ex1);
                            tr.success = false;
                        }

                        count++;
                        // The transaction is committed every 1001 rows, when count first exceeds
                        // 1000. Rows from earlier batches, including the initial delete, stay
                        // committed if a later step fails.
                        if (count > 1000)
                        {
                            AppGlobals.offlineDb.transactionSuccess();
                            AppGlobals.offlineDb.transactionBegin();
                            count = 0;
                        }

                        // tr.count rises for every row read, including rows whose insert failed.
                        tr.count++;
                        csr.moveToNext();
                    }
                }
                finally
                {
                    if (csr != null) csr.close();
                }

                // Commits the final partial batch.
                AppGlobals.offlineDb.transactionSuccess();
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB328", ex);
                ArbGlobal.addMes(tableName);
                ArbGlobal.addMes(sqlSel);
                ArbGlobal.addMes(sqlIns);
                // The rollback covers only work since the last batch commit. The result is
                // replaced so its count restarts and success is false.
                AppGlobals.offlineDb.transactionRollback();
                tr = new TableResult();
                tr.success = false;
            }
        }
        finally
        {
            // Runs on every path, restoring the caller's transaction flag.
            AppGlobals.offlineDb.IsTransaction = orgTransaction;
        }
        return tr;
    }

    /**
     * Reports whether the offline store holds anything syncOffline would upload, returning true at
     * the first non-empty table. Errors also return true, so callers treat them as pending work.
     */
    public static boolean isSyncNeeded()
    {
        try
        {
            // Checks the same tables as syncOffline.
            final int sync_pos = AppGlobals.offlineDb.getCount("Pos");
            final int sync_pos_bonds = AppGlobals.offlineDb.getCount("PosBonds");
            final int sync_invent = AppGlobals.offlineDb.getCount("InventoryStore");
            final int sync_loc = AppGlobals.offlineDb.getCount("LocationUser", "BillGUID <> '00000000-0000-0000-0000-000000000000'");

            // The table order and LocationUser condition match the counts taken in syncOffline.
            if (sync_pos > 0)
            {
                return true;
            }
            else if (sync_pos_bonds > 0)
            {
                return true;
            }
            else if (sync_invent > 0)
            {
                return true;
            }
            else if (sync_loc > 0)
            {
                return true;
            }
            else
            {
                // As in syncOffline, document tables count only for app types 1, 11 and 12.
                if (AppSettings.appType == 1 || AppSettings.appType == 12
                        || AppSettings.appType == 11)
                {
                    final int sync_entry_boods = AppGlobals.offlineDb.getCount("EntryBonds");
                    final int sync_bills = AppGlobals.offlineDb.getCount("Bills");
                    final int sync_bonds = AppGlobals.offlineDb.getCount("Bonds");
                    final int sync_assem_oper = AppGlobals.offlineDb.getCount("AssembleOperation", "");
                    final int sync_transfer_oper = AppGlobals.offlineDb.getCount("TransferOperation", "");

                    if (sync_entry_boods > 0)
                    {
                        return true;
                    }
                    else if (sync_bills > 0)
                    {
                        return true;
                    }
                    else if (sync_bonds > 0)
                    {
                        return true;
                    }
                    else if (sync_assem_oper > 0 || sync_transfer_oper > 0)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB438", ex);
            // An unreadable store counts as pending. syncOffline then attempts the upload, and
            // dropTablesIfEmpty leaves the tables in place.
            return true;
        }
    }

    /**
     * Opens or creates the offline store and brings its schema up to date through
     * checkOfflineVersion. It returns false and shows a message when opening fails, and returns
     * false after logging DB199 on an exception.
     */
    public static boolean openOfflineDatabase(BaseActivity m)
    {
        try
        {
            // For app type 2, ArbSQLClient.isBigSync is switched off before the store is opened.
            if (AppSettings.appType == 2) ArbSQLClient.isBigSync = false;

            String name = "sync_offline";

            // When more than one db row has IsView = 1, the store name gets the server database
            // name appended, giving each database its own file. For example, database Acc gives
            // "sync_offline_Acc".
            if (AppGlobals.masterDb.getCount("db", "IsView = 1") > 1)
                name += "_" + AppGlobals.serverDb.database;

            ArbGlobal.addMes("*************" + name);

            AppGlobals.offlineDb = new ArbDbSQL(m, name, false);
            // isSyncReady and syncCount are set before open is attempted, so they change even when
            // opening fails.
            AppGlobals.isSyncReady = true;
            AppGlobals.syncCount = 0;

            // The schema check runs only after a successful open.
            if (AppGlobals.offlineDb.open())
            {
                checkOfflineVersion(m, AppGlobals.offlineDb);
                return true;
            }
            else
            {
                AppGlobals.showMessage(R.string.meg_error_in_the_database);
                return false;
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB199", ex);
            return false;
        }
    }

    /**
     * Reassigns offline POS sales and bills whose customer no longer exists to the first offline
     * customer by Number. The repair note replaces their Notes text.
     */
    public static void fixOrphanCustomers() throws Exception
    {
        // When Customers is empty, the all-zero GUID is used as the replacement customer.
        String childGuid = AppGlobals.offlineDb.getValueSQL("select GUID from Customers order by Number LIMIT 1", "GUID", "00000000-0000-0000-0000-000000000000");
        // The replacement GUID and the note are quote-escaped before being placed inside the
        // update literals.
        String sql = SqlBuilder.startSql("update Pos set CustomerGUID = '", escapeSqlText(childGuid), "', Notes = '").append(escapeSqlText(AppGlobals.getNoteText("Repair"))).append("' where CustomerGUID not in (select GUID from Customers) ").toString();
        AppGlobals.offlineDb.execSQL(sql);

        sql = "update Bills set CustGUID = '" + escapeSqlText(childGuid) + "', Notes = '" + escapeSqlText(AppGlobals.getNoteText("Repair")) + "' where CustGUID not in (select GUID from Customers) ";
        AppGlobals.offlineDb.execSQL(sql);
    }

    /**
     * Stores the schema marker, the app version code and, when mainDb is set, the database key.
     * With isCount it also stores the current maximum customer Number as the customer upload
     * marker.
     */
    public static void saveSyncInfo(BaseActivity m, ArbDbSQL offlineDb, boolean isCount)
    {
        // checkOfflineVersion treats any Version other than "data" as a store without tables, so
        // this value marks the schema as created.
        setOfflineValue(offlineDb, "Version", "data");
        setOfflineValue(offlineDb, "VersionCode", Integer.toString(ArbGlobal.getVersionCode(m)));
        if (AppGlobals.mainDb != null) setOfflineValue(offlineDb, "masterNameUser", getDatabaseKey());

        if (isCount)
        {
            try
            {
                // Saving the current maximum means a later syncOfflineCustomers uploads only
                // customers added after this point. Failures are logged and skipped.
                setOfflineValue(offlineDb, "maxCardCustomerSync", Integer.toString(offlineDb.getValueMax("Customers", "Number", "")));
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB199", ex);
            }
        }
    }

    /**
     * Starts a background table sync behind a progress dialog. Nothing happens unless the offline
     * store is ready and the remote database type is not SQLite2. Errors are logged as DB193.
     */
    public static void startSyncDialog(BaseActivity m, final String start, final String tablesView, final String tablesOnline)
    {
        try
        {
            // getRemoteDb() is called once here, and its typeSQL decides whether to start.
            if (AppGlobals.isSyncReady && AppGlobals.getRemoteDb().typeSQL != ArbSQLClass.TypeSQL.SQLite2)
            {
                SyncHelper self = new SyncHelper();

                // The dialog is indeterminate and is handed to the thread together with the table
                // lists and the activity.
                final ProgressDialog dialog = ProgressDialog.show(m, "", AppGlobals.getLangString(R.string.sync_please_wait), true);

                new RecordSyncThread(self, start, tablesView, tablesOnline, m, dialog).start();
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB193", ex);
        }
    }

    /**
     * Downloads one image by GUID and saves it through ReportHelper. It returns at once for the
     * all-zero GUID and logs all errors.
     */
    public static void loadImage(String table, String imagesGuid)
    {
        if (imagesGuid.equals("00000000-0000-0000-0000-000000000000")) return;

        try
        {
            // An MSSQL server is queried directly for the Data column. Other servers return the
            // image through getImage as a Base64 string.
            if (AppGlobals.serverDb.type == ArbSQLClass.TypeSQL.MSSQL)
            {
                String sql = "select Data from " + table + " where GUID = '" + escapeSqlText(imagesGuid) + "'";
                ArbDbCursor csr = null;
                try
                {
                    csr = AppGlobals.getRemoteDb().rawQuery(sql);
                    csr.moveToFirst();

                    if (!csr.isAfterLast())
                    {
                        Bitmap bmp = csr.getBitmap("Data");

                        if (bmp != null)
                        {
                            ReportHelper.saveImage(bmp, imagesGuid);
                            AppGlobals.cacheBitmap(bmp);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ArbGlobal.addError("DB226", ex);
                }
                finally
                {
                    if (csr != null) csr.close();
                }
            }
            else
            {
                // A null or empty string means no image, and nothing is saved.
                String base64String = AppGlobals.getRemoteDb().getImage(imagesGuid);

                if (base64String != null && !base64String.equals(""))
                {
                    final byte[] imageAsBytes = Base64.decode(base64String, Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

                    if (bmp != null)
                    {
                        // The Logo table is saved as a logo only on this Base64 path. The MSSQL
                        // path saves every table through saveImage and also caches the bitmap.
                        if (table.equals("Logo"))
                        {
                            ReportHelper.saveLogo(bmp, imagesGuid);
                        }
                        else ReportHelper.saveImage(bmp, imagesGuid);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB203", ex);
        }
    }

    /**
     * Same flow as syncTransferOperations for assemble operations. New rows are numbered per
     * AssemblePatternsGUID and the offline copy is deleted after the mainDb write.
     */
    public static void syncAssembleOperations() throws Exception
    {
        ArbDbCursor csr = null;
        try
        {
            csr = AppGlobals.offlineDb.rawQuery(" SELECT * from AssembleOperation order by Number");
            csr.moveToFirst();
            while (!csr.isAfterLast())
            {
                // As in the transfer sync, the next number is fetched for every row, even when the
                // row turns out to need an update.
                int number = AppGlobals.getMaxNumber("AssembleOperation", "AssemblePatternsGUID = '" + escapeSqlText(csr.getGuid("AssemblePatternsGUID")) + "'") + 1;
                boolean isUpdate = true;
                String guid = csr.getGuid("GUID");
                ArbDbStatement stat;
                if (AppGlobals.mainDb.getCount("AssembleOperation", "GUID = '" + escapeSqlText(guid) + "'") == 0)
                {
                    stat = AppGlobals.mainDb.compileStatement(" insert into AssembleOperation  (Number, Date, BillInGUID, BillOutGUID, AssemblePatternsGUID, Notes, GUID, DeviceSave, SecurityID, IsRecycleBin, IsOffline, ModifiedDate, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ");
                    stat.bindInt(1, number);
                    stat.bindDate(2, csr.getDate("Date"));
                    stat.bindGuid(3, csr.getGuid("BillInGUID"));
                    stat.bindGuid(4, csr.getGuid("BillOutGUID"));
                    stat.bindGuid(5, csr.getGuid("AssemblePatternsGUID"));
                    stat.bindStr(6, csr.getStr("Notes"));
                    stat.bindGuid(7, csr.getGuid("GUID"));
                    stat.bindInt(8, csr.getInt("DeviceSave"));
                    stat.bindInt(9, csr.getInt("SecurityID"));
                    stat.bindBool(10, csr.getBool("IsRecycleBin"));
                    stat.bindBool(11, csr.getBool("IsOffline"));
                    stat.bindDateTime(12, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(13, csr.getGuid("UserGUID"));
                    isUpdate = false;
                }
                else
                {
                    stat = AppGlobals.mainDb.compileStatement(" update AssembleOperation set  Date = ?, Notes = ?, ModifiedDate = ?, UserGUID =  ? where GUID = @GUID ");
                    stat.bindDate(1, csr.getDate("Date"));
                    stat.bindStr(2, csr.getStr("Notes"));
                    stat.bindDateTime(3, csr.getDateTime("ModifiedDate"));
                    stat.bindGuid(4, csr.getGuid("UserGUID"));
                    stat.bindGuid(5, guid);
                }

                if (isUpdate) stat.executeUpdate();
                else stat.executeInsert();

                AppGlobals.offlineDb.execSQL("delete from AssembleOperation where GUID = '" + escapeSqlText(guid) + "'");
                csr.moveToNext();
            }
        }
        finally
        {
            if (csr != null) csr.close();
        }
    }

    /**
     * Passes every option straight through to syncTableData.
     */
    public static TableResult syncTableWithOptions(SyncHelper self, String tableName, boolean isView, boolean isCheckUser, boolean isCheckParent, boolean isTypeGuid)
    {
        return syncTableData(tableName, isView, isCheckUser, isCheckParent, isTypeGuid);
    }

    /**
     * Saves sync info and also records the customer upload marker.
     */
    public static void saveSyncInfoWithCount(SyncHelper self, BaseActivity m, ArbDbSQL offlineDb)
    {
        saveSyncInfo(m, offlineDb, true);
    }

    /**
     * Makes sure the offline schema matches the app. A store without the "data" marker gets the
     * full table script; a store with an older version code gets the update script run from that
     * code onward. Equal or newer codes are left alone.
     */
    public static void checkOfflineVersion(BaseActivity m, ArbDbSQL offlineDb) throws Exception
    {
        // The transaction flag is taken from AppGlobals.checkTransaction before any script runs.
        offlineDb.IsTransaction = AppGlobals.checkTransaction(offlineDb);

        String[] mes = DbOptions.getVersionInfo(offlineDb, "Offline");

        ArbGlobal.addMes("VersionSync: " + mes[0]);
        ArbGlobal.addMes("VersionCodeSync: " + mes[1]);

        String offVersion = mes[0];
        int offVersionCode = ArbConvert.StrToInt(mes[1]);

        // The full create runs only when the marker is absent. saveSyncInfo(false) then writes the
        // marker and the version code, without the customer marker.
        if (!offVersion.equals("data"))
        {
            ArbGlobal.addMes("---------------------create Table: " + offlineDb.getDatabaseName());
            offlineDb.executeFile(R.raw.tables_mssql, ArbSQLClass.ConvertFile.MssqlToSqlite);
            saveSyncInfo(m, offlineDb, false);
        }
        else if (offVersionCode < ArbGlobal.getVersionCode(m))
        {
            // The update path also uploads file information after saving the new version code.
            ArbGlobal.addMes("---------------setUpdateFileSync");

            offlineDb.updateFile(R.raw.update_mssql, offVersionCode, ArbSQLClass.ConvertFile.MssqlToSqlite, true);

            saveSyncInfo(m, offlineDb, false);
            AppGlobals.fileSyncer.uploadFileInfo();
        }
    }

    /**
     * Returns a copy of the array without the named field, keeping the order of the others. When
     * the name is absent, the same array instance is returned.
     */
    public static ArbSQLClass.TFieldData[] removeField(ArbSQLClass.TFieldData[] fields, String fieldName)
    {
        boolean isExist = false;

        for (ArbSQLClass.TFieldData field : fields)
        {
            if (field.Name.equals(fieldName))
            {
                isExist = true;
                break;
            }
        }

        // Returning early avoids allocating a shorter array that would leave a trailing null slot.
        if (!isExist) return fields;
        // c starts at -1 and is pre-incremented, so the kept fields fill slots 0 to length - 2.
        ArbSQLClass.TFieldData[] newFields = new ArbSQLClass.TFieldData[fields.length - 1];

        int c = -1;

        for (ArbSQLClass.TFieldData field : fields)
        {
            if (!field.Name.equals(fieldName))
            {
                c++;
                newFields[c] = field;
            }
        }
        return newFields;
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal; for example,
     * O'Neil becomes O''Neil. A null argument returns null, which string concatenation renders as
     * the text null.
     */
    private static String escapeSqlText(String value)
    {
        if (value == null) return null;
        return value.replace("'", "''");
    }

    /**
     * Reads one value from the offline Offline key/value table under a fixed UserGUID and SystemID
     * scope. The default is returned when no row matches or the query fails.
     */
    public static String getOfflineValue(ArbDbSQL offlineDb, String key, String defaultValue)
    {
        try
        {
            ArbDbCursor csr = null;
            try
            {
                // The key is quote-escaped, and only the first matching row's Name is returned.
                csr = offlineDb.rawQuery(" select Name from Offline " +
                        " where KeyName = '" + escapeSqlText(key) + "'" +
                        " and UserGUID = '00000000-0000-0000-0000-000000000000'" +
                        " and SystemID = ''");
                csr.moveToFirst();
                if (!csr.isAfterLast()) return csr.getStr("Name");
            }
            finally
            {
                if (csr != null) csr.close();
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB141", ex);
        }
        return defaultValue;
    }

    /**
     * Replaces a value in the Offline table by deleting every row for the key in the same fixed
     * scope, then inserting a new row with a fresh GUID. Errors are logged as DB156.
     */
    public static void setOfflineValue(ArbDbSQL offlineDb, String key, String value)
    {
        try
        {
            // Deleting first keeps at most one row per key. If the insert then fails, the key is
            // left with no row and getOfflineValue returns its default.
            offlineDb.execSQL(" delete from Offline " +
                    " where KeyName = '" + escapeSqlText(key) + "'" +
                    " and UserGUID = '00000000-0000-0000-0000-000000000000'" +
                    " and SystemID = '' ");

            ArbDbStatement stat = offlineDb.compileStatement(" insert into Offline " +
                    " (GUID, KeyName, Name, UserGUID, SystemID) values " +
                    " (?, ?, ?, ?, ?)");

            stat.bindGuid(1, ArbSQLGlobal.newGuid());
            stat.bindStr(2, key);
            stat.bindStr(3, value);
            stat.bindGuid(4, "00000000-0000-0000-0000-000000000000");
            stat.bindStr(5, "");
            stat.executeInsert();
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("DB156", ex);
        }
    }

    /**
     * Each GUID is looked up in the Images table, and also in the Logo table when
     * DbOptions.isAdvancedOn is set.
     */
    public static void loadImages(String imagesGuid)
    {
        loadImage("Images", imagesGuid);
        if (DbOptions.isAdvancedOn) loadImage("Logo", imagesGuid);
    }

    /**
     * Loads images for every visible row of a local table: its GUID plus up to four extra GUID
     * columns. An empty column name is skipped. It returns true when the loop finishes and false
     * on a query error.
     */
    public static boolean loadViewImages(String tableName, String fld1, String fld2, String fld3, String fld4)
    {
        try
        {
            String sql = "select GUID ";
            // For example, fld1 "ImageGUID" with the others empty gives "select GUID , ImageGUID
            // from T Where (IsView=1)".
            if (!fld1.equals("")) sql = "select GUID , " + fld1;
            if (!fld2.equals("")) sql += ", " + fld2;
            if (!fld3.equals("")) sql += ", " + fld3;
            if (!fld4.equals("")) sql += ", " + fld4;

            sql += " from " + tableName;

            sql += " Where (IsView=1) ";

            ArbDbCursor csr = null;
            try
            {
                // The list of rows comes from the local database, while the images themselves are
                // fetched from the remote one.
                csr = AppGlobals.getLocalDb().rawQuery(sql);
                csr.moveToFirst();
                while (!csr.isAfterLast())
                {
                    loadImages(csr.getGuid("GUID"));

                    if (!fld1.equals("")) loadImages(csr.getGuid(fld1));
                    if (!fld2.equals("")) loadImages(csr.getGuid(fld2));
                    if (!fld3.equals("")) loadImages(csr.getGuid(fld3));
                    if (!fld4.equals("")) loadImages(csr.getGuid(fld4));
                    csr.moveToNext();
                }
                // loadImage logs its own failures, so one missing image does not stop the loop or
                // change this result.
                return true;
            }
            catch (Exception ex)
            {
                ArbGlobal.addError("DB226", ex);
                return false;
            }
            finally
            {
                if (csr != null) csr.close();
            }
        }
        catch (Exception ex1)
        {
            ArbGlobal.addError("DB217", ex1);
            return false;
        }
    }

    /**
     * Shows a non-cancelable question dialog. OK hands this instance and the activity to
     * SyncReportOkListener, and Cancel uses CancelClickListener.
     */
    public final void showSyncReportDialog(MainActivity m)
    {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(m);
        alt_bld.setMessage(m.getLang(R.string.mes_do_you_want_sync_report));
        alt_bld.setCancelable(false);
        alt_bld.setPositiveButton(m.getLang(R.string.acc_ok), new SyncReportOkListener(this, m));
        alt_bld.setNegativeButton(m.getLang(R.string.cancel), new CancelClickListener());
        AlertDialog alert = alt_bld.create();
        alert.show();
    }
}
