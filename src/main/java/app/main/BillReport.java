/*
 * Builds the printable page images of one bill. render loads the bill's header and item rows,
 * through either a stored procedure or an inline query, and hands a cursor to SmartPrinter and
 * createBitmaps. One of three layouts is chosen, in this order: with merge set, buildGroupedCursor
 * folds the items under one header row per material group; otherwise, with transfer set,
 * buildTransferCursor adds the source and target store names of the transfer; otherwise the bill
 * rows print as they are under a bill or return report. The guid field is shared state, and in
 * transfer mode render replaces it with the incoming bill's GUID before querying.
 */
package app.main;

import android.graphics.Bitmap;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CardRecord;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import app.print.MenuTask;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class BillReport
  extends BaseBillTask
{
  /**
   * When true, the guid passed to the constructor is read as a transfer operation's GUID rather
   * than a bill's.
   */
  public final boolean transfer;
  public final int paperSize;
  public final int fontSize;
  /**
   * Checked before transfer in render, so a merged layout wins when both are set.
   */
  public final boolean merge;
  public final boolean showDetails;
  /**
   * Not final because render overwrites it in transfer mode.
   */
  public String guid;
  
  /**
   * Returns an in-memory cursor with every source column plus TypeID and TaxID. Each distinct
   * GroupName gets a header row with TypeID 0, whose TotalItems is the sum over that group's rows,
   * and the group's item rows with TypeID 1 can follow it. Both cursors are left at their first
   * row.
   */
  public static ArbDbCursor buildGroupedCursor(ArbDbCursor cursor, String exportGuid, boolean withItems)
    throws Exception
  {
    // Holds one slot per source row, enough for every distinct group name.
    String[] groupNames = new String[cursor.getCountRow()];
    // TaxID of the exported Pos row that matches exportGuid; the same value is written to every
    // output row.
    int taxId = AppDatabase.getDb().getValueInt("Pos", "TaxID", "(Pos.ExportGUID = " + sqlText(exportGuid) + ") and (Pos.IsExport = 1)", 0);

    // "-/-" marks an unused slot
    for (int j = 0; j < groupNames.length; j++)
    {
      groupNames[j] = "-/-";
    }
    cursor.moveToFirst();
    // Collects the distinct group names in order of first appearance, e.g. rows grouped A, B, A
    // give the slots A, B, -/- and a groupCount of 2.
    int groupCount = 0;
    while (!cursor.isAfterLast())
    {
      String groupName = cursor.getStr("GroupName");
      boolean isNew = true;
      // Linear search over all slots. A group literally named "-/-" matches an unused slot and
      // is never added.
      for (int m = 0; m < groupNames.length; m++)
      {
        if (groupNames[m].equals(groupName))
        {
          isNew = false;
          break;
        }
      }
      if (isNew)
      {
        groupNames[groupCount] = groupName;
        groupCount++;
      }
      cursor.moveToNext();
    }
    // Sizing example: 2 groups over 3 source rows give 2 output rows, or 5 when item rows are
    // included.
    int rowCount = groupCount;
    if (withItems) {
      rowCount = groupCount + cursor.getCountRow();
    }
    ArbDbCursor result = AppDatabase.getDb().memoryQuery(rowCount);
    cursor.moveToFirst();
    int columnCount = cursor.getColumnCountAll();
    // Copies the source schema, so item rows can carry every source column unchanged.
    for (int i = 0; i < columnCount; i++)
    {
      String columnName = cursor.getColumnName(i);
      result.AddColumns(cursor.getFieldType(columnName), columnName);
    }
    result.AddColumns(ArbSQLClass.TypeField.Integer, "TypeID");
    result.AddColumns(ArbSQLClass.TypeField.Integer, "TaxID");
    result.moveToFirst();
    // one header row per group, followed by the group's items when withItems is set
    for (int i = 0; i < 100; i++) {
      if (!groupNames[i].equals("-/-"))
      {
        cursor.moveToFirst();
        boolean first = true;
        int groupRow = 0;
        double d = 0.0D;
        while (!cursor.isAfterLast())
        {
          // The header is written once per group and copies the source's first row, so bill-level
          // columns repeat on it; both name columns take the group name, and the quantity, price
          // and unit columns are blanked.
          if (first)
          {
            for (int j = 0; j < columnCount; j++) {
              result.SetValue(cursor.getColumnName(j), cursor.getStr(j));
            }
            result.SetValue("GroupName", groupNames[i]);
            result.SetValue("GroupLatinName", groupNames[i]);
            result.SetValue("TypeID", 0);
            result.SetValue("TaxID", taxId);
            result.SetValue("QtyItems", 0);
            result.SetValue("PriceItems", 0);
            result.SetValue("UnityName", "");
            // Remembered so that the running total can be written back after the group's items
            // have been appended below the header.
            groupRow = result.indexRow;
            result.moveToNext();
            first = false;
          }
          if (cursor.getStr("GroupName").equals(groupNames[i]))
          {
            // Running group total; e.g. items with TotalItems 10 and 5 leave 15 on the header.
            d += cursor.getDouble("TotalItems");
            if (withItems)
            {
              for (int j = 0; j < columnCount; j++) {
                result.SetValue(cursor.getColumnName(j), cursor.getStr(j));
              }
              // On item rows the group-name columns hold the material's name and latin name
              // instead.
              result.SetValue("GroupName", cursor.getStr("MaterialName"));
              result.SetValue("GroupLatinName", cursor.getStr("MaterialLatinName"));
              result.SetValue("TypeID", 1);
              result.SetValue("TaxID", taxId);
              result.moveToNext();
            }
          }
          cursor.moveToNext();
        }
        // Steps back to the header row, writes the sum, then returns to the saved position so the
        // next group's header lands after this group's items.
        if (groupRow != -1)
        {
          int currentRow = result.indexRow;
          result.moveToIndex(groupRow);
          result.SetValue("TotalItems", d);
          result.moveToIndex(currentRow);
        }
      }
    }
    result.moveToFirst();
    cursor.moveToFirst();
    return result;
  }
  
  /**
   * Returns the page bitmaps, or null when the bill has no rows, when isPrintable rejects it, or
   * when any exception is raised; exceptions are logged under code Acc144.
   */
  @Override
  public final Bitmap[] render(MenuTask task)
  {
    try
    {
      String transferGuid;
      if (transfer)
      {
        // Keeps the transfer operation's GUID for buildTransferCursor, then points guid at that
        // operation's BillInGUID so the bill queries below read the incoming bill.
        transferGuid = guid;
        guid = AppDatabase.getDb().getValueGuid("TransferOperation", "BillInGUID", "GUID = " + sqlText(guid));
      }
      else
      {
        transferGuid = "00000000-0000-0000-0000-000000000000";
      }
      String where = " where Bills.GUID = " + sqlText(guid);
      ArbDbCursor cursor = null;
      try
      {
        String sql;
        // useStoredProc, from the base class, selects proBillPrint, which is passed the bill GUID,
        // localized payment and rate labels and fixed flags. The arguments are positional, so
        // their order must match the procedure's parameter list. Rows from the procedure skip
        // prepareCursor and isPrintable.
        if (useStoredProc)
        {
          sql = "exec proBillPrint " + AppSettings.quoteGuid(guid)
            + ", " + AppSettings.unicodeQuote(getText(R.string.cash))
            + ", " + AppSettings.unicodeQuote(getText(R.string.futures))
            + ", " + AppSettings.unicodeQuote(getText(R.string.bank))
            + ", " + AppSettings.unicodeQuote("")
            + ", " + AppSettings.boolToFlag(isLatin)
            + ", " + AppSettings.unicodeQuote(getText(R.string.first_payment1))
            + ", " + AppSettings.unicodeQuote(getText(R.string.disc_celsius))
            + ", " + AppSettings.unicodeQuote(getText(R.string.extra_celsius))
            + ", " + AppSettings.unicodeQuote(getText(R.string.credit_card))
            + ", " + AppSettings.boolToFlag(true)
            + ", " + AppSettings.quoteGuid("00000000-0000-0000-0000-000000000000")
            + ", " + AppSettings.boolToFlag(true)
            + ", " + AppSettings.boolToFlag(false)
            + ", " + AppSettings.unicodeQuote(getText(R.string.gift_card))
            + ", " + AppSettings.unicodeQuote(getText(R.string.paypal));
        }
        else
        {
          // Joins every item of the bill with its pattern, currency, material, group and store,
          // and left-joins the optional customer, account, user, tax, part, address and
          // payment-term rows. Quantities are divided by the factor of the unit the item was
          // entered in, e.g. Unity 1 with Qty 24 and Unit2Fact 12 gives QtyItems 2, and amounts
          // are divided by CurrencyVal. Cash is TotalNet when PayType is 0, plus PayCash: TotalNet
          // 100, PayCash 0 and CurrencyVal 1 give Cash 100. Bank, CreditCard, GiftCard and PayPal
          // key on PayType 2, 3, 4 and 5.
          sql = " select  Bills.GUID as GUID,  Bills.Number,  BillsPatterns.Code as BillCode,  Bills.PayType as PayTypeID,  BillsPatterns.IsInput,  BillsPatterns.BillType,  BillsPatterns.PrintInfo,  Bills.CurrencyVal,  BillsPatterns.IsPrice,  Bills.Date,  Bills.DateTime,  Coalesce(PaymentTerms.Date, Bills.Date) as DueDate,  Bills.EntryGUID as EntryGUID,  Bills.Notes as Notes,  DefTaxAccGUID,  Bills.NumberRegester,  BillsPatterns."
            + nameColumn() + " as BillNameHold,  BillsPatterns." + latinNameColumn()
            + " as BillLatinNameHold,  BillsPatterns.BillType as PatternBillType, "
            + billNamesSql("Bills") + currencySql() + materialSql() + groupSql() + customerSql()
            + accountSql() + userSql() + taxSql() + partSql() + addySql()
            + " Stores." + nameColumn() + " as StoreName,  Stores." + latinNameColumn() + " as StoreLatinName, "
            + " Customers.Address as CustomerAddress,  Customers.Address2 as CustomerAddress2,  BillItems.Qty /  case BillItems.Unity    When 1 then Materials.Unit2Fact    When 2 then Materials.Unit3Fact    When 3 then Materials.Unit4Fact    When 4 then Materials.Unit5Fact    else 1  end as QtyItems,  BillItems.BonusQty /  case BillItems.Unity    When 1 then Materials.Unit2Fact    When 2 then Materials.Unit3Fact    When 3 then Materials.Unit4Fact    When 4 then Materials.Unit5Fact    else 1  end as BonusQtyItems,  BillItems.Price / Bills.CurrencyVal as PriceItems,  BillItems.Disc / Bills.CurrencyVal as DiscValueItems,  BillItems.DiscCelsius as DiscRateItems,  BillItems.Extra / Bills.CurrencyVal as ExtraValueItems,  BillItems.ExtraCelsius as ExtraRateItems,  BillItems.VAT / Bills.CurrencyVal as VATValueItemsHold,  BillItems.VATCelsius as VATRateItemsHold, (BillItems.Qty * BillItems.Price /  case BillItems.Unity    When 1 then Materials.Unit2Fact    When 2 then Materials.Unit3Fact    When 3 then Materials.Unit4Fact    When 4 then Materials.Unit5Fact    else 1  end) / Bills.CurrencyVal as TotalItems,  BillItems.TotalFinal / Bills.CurrencyVal as TotalFinalItems,  BillItems.Notes as NotesItems,  BillItems.Unity as UnityID,  case BillItems.Unity    When 1 then Materials.Unit2    When 2 then Materials.Unit3    When 3 then Materials.Unit4    When 4 then Materials.Unit5    else Materials.Unity  end as UnityName,  case BillItems.Unity    When 1 then Materials.Unit2Fact    When 2 then Materials.Unit3Fact    When 3 then Materials.Unit4Fact    When 4 then Materials.Unit5Fact    else 1  end as FactItems,  case BillItems.Unity    When 1 then Materials.Barcode2    When 2 then Materials.Barcode3    When 3 then Materials.Barcode4    When 4 then Materials.Barcode5    else Materials.Barcode  end as MaterialBarcode,   Bills.Extra / Bills.CurrencyVal as ExtraValue,  Bills.ExtraCelsius as ExtraRate,  Bills.Disc / Bills.CurrencyVal as DiscValue,  Bills.DiscCelsius as DiscRate,  Bills.Tax / Bills.CurrencyVal as TaxValueBill,  Bills.TaxCelsius as TaxRateBill,  Bills.Total / Bills.CurrencyVal as TotalBill,  Bills.TotalFinal / Bills.CurrencyVal as TotalFinal,  Bills.TotalNet / Bills.CurrencyVal as TotalNet,  Bills.PayCash / Bills.CurrencyVal as PayCash,  Bills.PayBank / Bills.CurrencyVal as PayBank, Bills.Paid / Bills.CurrencyVal as Paid,  Bills.QtyItems as QtyItemsBill, (case Bills.PayType    When 0 then Bills.TotalNet    else 0  end + Bills.PayCash) / Bills.CurrencyVal as Cash, (case Bills.PayType    When 2 then Bills.TotalNet    else 0  end + Bills.PayBank) / Bills.CurrencyVal as Bank,   case Bills.PayType    When 3 then Bills.TotalNet    else 0  end / Bills.CurrencyVal as CreditCard,   case Bills.PayType    When 4 then Bills.TotalNet    else 0  end / Bills.CurrencyVal as GiftCard,   case Bills.PayType    When 5 then Bills.TotalNet    else 0  end / Bills.CurrencyVal as PayPal,   (Bills.PayCash + Bills.PayBank) / Bills.CurrencyVal as Payment,   Bills.ReferenceGUID  from Bills  inner join BillItems on BillItems.ParentGUID = Bills.GUID  inner join BillsPatterns on BillsPatterns.GUID = BillsPatternsGUID  inner join Currency on Currency.GUID = Bills.CurrencyGUID  inner join Materials on Materials.GUID = BillItems.MaterialGUID  inner join Groups on Groups.GUID = Materials.GroupGUID  inner join Stores on Stores.GUID = Bills.StoreGUID  left join Customers on Customers.GUID = Bills.CustGUID  left join Accounts on Accounts.GUID = Bills.CustAccGUID  left join Users on Users.GUID = Bills.UserGUID  left join Users as Editor on Editor.GUID = Bills.EditorGUID  left join Taxes on Taxes.GUID = BillItems.VatGUID  left join Parts on Parts.GUID = Materials.PartGUID  left join Addy as Addy1 on Addy1.GUID = Customers.AddyGUID  left join Addy as Addy2 on Addy2.GUID = Customers.Addy2GUID  left join PaymentTerms on PaymentTerms.RefGUID = Bills.GUID "
            + where + " order by BillItems.Number";
        }
        cursor = AppDatabase.getDb().rawQuery(sql);
        cursor.moveToFirst();
        // An empty result yields null rather than a blank page.
        if (cursor.getCountRow() == 0) {
          return null;
        }
        if (!useStoredProc)
        {
          prepareCursor(cursor);
          if (!isPrintable(cursor)) {
            return null;
          }
        }
        if (merge)
        {
          // This option decides whether item rows follow each group header, with Boolean.TRUE
          // passed as the second argument.
          boolean withItems = DbOptions.getBoolOption("merger_and_send_billing_155", Boolean.TRUE);
          ArbDbCursor grouped = null;
          try
          {
            grouped = buildGroupedCursor(cursor, guid, withItems);
            SmartPrinter printer = new SmartPrinter(grouped, "Migrate", isLatin, paperSize, fontSize, showDetails);
            printer.reportTitle = "MaterialGUID";
            return createBitmaps(printer, task, grouped);
          }
          finally
          {
            // The derived cursor is closed only after createBitmaps has returned, while the outer
            // finally closes the bill cursor.
            if (grouped != null) {
              grouped.close();
            }
          }
        }
        if (transfer)
        {
          ArbDbCursor transferCursor = null;
          try
          {
            transferCursor = buildTransferCursor(cursor, transferGuid);
            return createBitmaps(new SmartPrinter(transferCursor, "TransferOperation", isLatin, paperSize, fontSize, showDetails), task, transferCursor);
          }
          finally
          {
            if (transferCursor != null) {
              transferCursor.close();
            }
          }
        }
        // Pattern types 2 and 3 select the Bill_return report, and any other type selects the Bill
        // report.
        int billType = cursor.getInt("PatternBillType");
        String reportName = ReportHelper.getReportName(-1, (billType == 2) || (billType == 3) ? "Bill_return" : "Bill", false);
        return createBitmaps(new SmartPrinter(cursor, reportName, isLatin, paperSize, fontSize, showDetails), task, cursor);
      }
      finally
      {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    catch (Exception e)
    {
      ArbGlobal.addError("Acc144", e);
    }
    return null;
  }
  
  /**
   * Reads one bill's number, pattern name and dates into a CardRecord. When no bill matches, the
   * record comes back as its constructor left it. Only the first row is read, and the cursor is
   * closed even if a read throws.
   */
  @Override
  public final CardRecord loadBillInfo(String billGuid)
    throws Exception
  {
    CardRecord record = new CardRecord(1);
    String sql = " select     Bills.Number,     Bills.Date,    Bills.DateTime,     BillsPatterns.Name,     BillsPatterns.LatinName   from Bills   inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID   where Bills.GUID = " + sqlText(billGuid);
    ArbDbCursor cr = null;
    try
    {
      cr = AppDatabase.getDb().rawQuery(sql);
      cr.moveToFirst();
      if (!cr.isAfterLast())
      {
        record.number = cr.getInt("Number");
        record.name = cr.getStr(nameColumn());
        record.latinName = cr.getStr(latinNameColumn());
        record.date = cr.getDate("Date");
        record.dateTime = cr.getDateTime("DateTime");
      }
    }
    finally
    {
      if (cr != null) {
        cr.close();
      }
    }
    return record;
  }
  
  /**
   * Looks up the transfer's number, its pattern names and the stores of its outgoing and incoming
   * bills. It then copies every row of cursor into a new in-memory cursor, adds four store-name
   * columns, and sets Number, BillName and BillLatinName from the transfer. An unknown transfer
   * GUID leaves zero and empty strings. Both cursors are returned at their first row.
   */
  public final ArbDbCursor buildTransferCursor(ArbDbCursor cursor, String guid) throws Exception {
    String query = " select  TransferOperation.Number as Number,  TransferPatterns." + nameColumn() + " as Name,  TransferPatterns." + latinNameColumn() + " as LatinName,  StoresOut." + nameColumn() + " as StoreFromName,  StoresOut." + latinNameColumn() + " as StoreFromLatinName,  StoresIn." + nameColumn() + " as StoreToName,  StoresIn." + latinNameColumn() + " as StoreToLatinName  from TransferOperation  inner join TransferPatterns on TransferPatterns.GUID = TransferOperation.TransferPatternsGUID  inner join Bills as BillsOut on BillsOut.GUID = TransferOperation.BillOutGUID  inner join Bills as BillsIn on BillsIn.GUID = TransferOperation.BillInGUID inner join Stores as StoresOut on StoresOut.GUID = BillsOut.StoreGUID  inner join Stores as StoresIn on StoresIn.GUID = BillsIn.StoreGUID  where TransferOperation.GUID = " + sqlText(guid);
    int number;
    String billName;
    String billLatinName;
    String storeFromName;
    String storeFromLatinName;
    String storeToName;
    String storeToLatinName;
    ArbDbCursor cr = AppDatabase.getDb().rawQuery(query);
    try {
      cr.moveToFirst();
      if (!cr.isAfterLast()) {
        number = cr.getInt("Number");
        billName = cr.getStr("Name");
        billLatinName = cr.getStr("LatinName");
        storeFromName = cr.getStr("StoreFromName");
        storeFromLatinName = cr.getStr("StoreFromLatinName");
        storeToName = cr.getStr("StoreToName");
        storeToLatinName = cr.getStr("StoreToLatinName");
      } else {
        number = 0;
        billName = "";
        billLatinName = "";
        storeFromName = "";
        storeFromLatinName = "";
        storeToName = "";
        storeToLatinName = "";
      }
    } finally {
      cr.close();
    }

    // Sized to the source row count, giving one output row per bill row.
    ArbDbCursor cr1 = AppDatabase.getDb().memoryQuery(cursor.getCountRow());
    int countColumn = cursor.getColumnCountAll();

    for (int i = 0; i < countColumn; i++) {
      String columnName = cursor.getColumnName(i);
      cr1.AddColumns(cursor.getFieldType(columnName), cursor.getColumnName(i));
    }
    cr1.AddColumns(ArbSQLClass.TypeField.String, "StoreFromName");
    cr1.AddColumns(ArbSQLClass.TypeField.String, "StoreFromLatinName");
    cr1.AddColumns(ArbSQLClass.TypeField.String, "StoreToName");
    cr1.AddColumns(ArbSQLClass.TypeField.String, "StoreToLatinName");
    cr1.moveToFirst();

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      for (int i = 0; i < countColumn; i++) {
        cr1.SetValue(cursor.getColumnName(i), cursor.getStr(i));
      }
      cr1.SetValue("Number", number);
      cr1.SetValue("BillName", billName);
      cr1.SetValue("BillLatinName", billLatinName);
      cr1.SetValue("StoreFromName", storeFromName);
      cr1.SetValue("StoreFromLatinName", storeFromLatinName);
      cr1.SetValue("StoreToName", storeToName);
      cr1.SetValue("StoreToLatinName", storeToLatinName);
      cr1.moveToNext();
      cursor.moveToNext();
    }

    cr1.moveToFirst();
    cursor.moveToFirst();

    return cr1;
  }
  
  /**
   * Wraps a value as an SQL string literal and doubles any single quotes, e.g. it's becomes
   * 'it''s'; a null value becomes the literal 'null' through String.valueOf.
   */
  private static String sqlText(String value)
  {
    return "'" + String.valueOf(value).replace("'", "''") + "'";
  }
  
  /**
   * isLatin is an inherited field; render passes it to SmartPrinter and to the stored procedure.
   */
  public BillReport(String guid, boolean isLatin, int paperSize, int fontSize, boolean merge, boolean transfer, boolean showDetails)
  {
    this.isLatin = isLatin;
    this.guid = guid;
    this.transfer = transfer;
    this.paperSize = paperSize;
    this.fontSize = fontSize;
    this.merge = merge;
    this.showDetails = showDetails;
  }
}
