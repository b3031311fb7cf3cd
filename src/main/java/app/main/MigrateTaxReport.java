/*
 * Renders a tax-period sales report as printable bitmaps, either by calling a stored procedure or
 * by building the query here and reshaping its rows in memory. render reads a merge option, picks
 * the SQL path from useProc, runs the query and hands a cursor to SmartPrinter and createBitmaps.
 * On the client path, buildSummary runs a second totals query over Pos for the same TaxID,
 * collects the distinct group names and fills an in-memory cursor with a header row per group,
 * optional item rows, and grand totals on the first row. An empty result or any exception makes
 * render return null, with exceptions logged.
 */
package app.main;

import android.graphics.Bitmap;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import app.print.MenuTask;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * useProc and printHeader are not declared here, so they are inherited from BaseBillTask; the four
 * fields below are fixed at construction and passed straight to SmartPrinter.
 */
public final class MigrateTaxReport extends BaseBillTask {

    public final int taxId;
    public final int rowLimit;
    public final int flags;
    public final boolean includeDetails;

    /**
     * The tax id comes first and printHeader second in the parameter list, which differs from the
     * order in which the fields are declared.
     */
    public MigrateTaxReport(int taxIdParam, boolean printHeaderParam, int rowLimitParam, int flagsParam, boolean includeDetailsParam) {
        printHeader = printHeaderParam;
        taxId = taxIdParam;
        rowLimit = rowLimitParam;
        flags = flagsParam;
        includeDetails = includeDetailsParam;
    }

    /**
     * Returns null when the option cannot be read, when the query yields no rows, or when anything
     * throws; otherwise it returns the bitmaps built from whichever cursor SmartPrinter was given.
     */
    @Override
    public final Bitmap[] render(MenuTask task) {
        try {
            boolean mergeItems;
            try {
                // The option is read before the SQL is built because the procedure path passes it
                // as a parameter and the client path uses it to decide whether item rows are
                // emitted; the option defaults to true.
                mergeItems = DbOptions.getBoolOption("merger_and_send_billing_155", true);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc606", ex);
                return null;
            }

            String sqlText;
            // The procedure arguments are positional: the tax id, the merge and header flags
            // converted by boolToFlag, then seven localized captions for payment types and VAT,
            // each passed through unicodeQuote, so their order must not change.
            if (useProc) {
                sqlText = "exec proMigrateTaxPrint ";
                sqlText += Integer.toString(taxId);
                sqlText += ", " + AppSettings.boolToFlag(mergeItems);
                sqlText += ", " + AppSettings.boolToFlag(printHeader);
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.cash));
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.futures));
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.bank));
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.vat));
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.credit_card));
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.gift_card));
                sqlText += ", " + AppSettings.unicodeQuote(resString(R.string.paypal));
            } else {
                // selectTop and selectColumns supply the start of the select list; GroupName,
                // MaterialName and MaterialLatinName, which buildSummary reads, are not defined in
                // the literal text here and must come from them.
                sqlText = " select ";
                sqlText += selectTop();
                sqlText += selectColumns();
                // Quantity is converted to the material's base unit: Unity 1 to 4 divides by
                // Unit2Fact to Unit5Fact and any other value divides by 1. Example: Qty 10,
                // BonusQty 2, Unity 1, Unit2Fact 12 adds 1 to QtyItems.
                sqlText += "   sum(     (PosItems.Qty + PosItems.BonusQty)     /     case PosItems.Unity          When 1 then Materials.Unit2Fact          When 2 then Materials.Unit3Fact          When 3 then Materials.Unit4Fact          When 4 then Materials.Unit5Fact          else 1       end    ) as QtyItems,";
                // The net line amount is the converted quantity times Price, plus Extra, minus
                // Disc; bonus quantity is excluded here, so free items add quantity but no value.
                // Example: Qty 24, Unity 1, Unit2Fact 12, Price 5, Extra 1, Disc 2 gives 2*5+1-2 =
                // 9.
                sqlText += "        sum(     (PosItems.Qty     /     case PosItems.Unity          When 1 then Materials.Unit2Fact          When 2 then Materials.Unit3Fact          When 3 then Materials.Unit4Fact          When 4 then Materials.Unit5Fact          else 1       end)     * PosItems.Price     + PosItems.Extra     - PosItems.Disc    ) as TotalItemsBeforeVAT,";
                sqlText += "     sum(PosItems.Vat) as VATValueItems,";
                // VATCelsius also appears in the group by, so one material sold at two VAT rates
                // yields two rows.
                sqlText += "    PosItems.VATCelsius as VATRateItems";
                sqlText += "  from Pos   inner join PosItems on PosItems.ParentGUID = Pos.GUID     inner join Materials on Materials.GUID = PosItems.MaterialGUID   inner join Groups on Groups.GUID = Materials.GroupGUID  where Pos.TaxID = ";
                sqlText += Integer.toString(taxId);
                sqlText += " group by  Groups.Ord,  Groups.Code,  Groups.Name,  Groups.LatinName,  ";
                sqlText += "Materials.GUID,  Materials.Ord,  Materials.Name,  Materials.LatinName,  Materials.Weigh,  Materials.Size,  Materials.Form,  Materials.Unity,  Materials.Notes,  PosItems.VATCelsius ";
                // Rows of one group end up adjacent, but buildSummary rescans all rows for each
                // group and does not depend on this order.
                sqlText += " order by Groups.Ord, Groups.Code, Materials.Ord, Materials.Name, Materials.LatinName ";
            }

            ArbDbCursor cursor = null;
            try {
                cursor = AppDatabase.getDb().rawQuery(sqlText);
                cursor.moveToFirst();
                // An empty result returns null instead of an empty report; the finally below still
                // closes the cursor.
                if (cursor.getCountRow() == 0) {
                    return null;
                }

                // Procedure output is printed as returned, without in-memory reshaping.
                if (useProc) {
                    SmartPrinter printing = new SmartPrinter(cursor, "MigrateTax", printHeader, rowLimit, flags, includeDetails);
                    return createBitmaps(printing, task, cursor);
                }

                // Both cursors are closed only after createBitmaps returns, so printing must finish
                // reading them inside that call.
                ArbDbCursor summaryCursor = null;
                try {
                    // mergeItems is passed as buildSummary's includeDetails, so the merge option
                    // decides whether item rows follow each group header.
                    summaryCursor = buildSummary(cursor, taxId, mergeItems);
                    SmartPrinter printing = new SmartPrinter(summaryCursor, "MigrateTax", printHeader, rowLimit, flags, includeDetails);
                    return createBitmaps(printing, task, summaryCursor);
                } finally {
                    if (summaryCursor != null) {
                        summaryCursor.close();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            // This catch covers failures in the query, the summary building and the rendering
            // alike, all logged under the same code as the option read.
            ArbGlobal.addError("Acc606", ex);
            return null;
        }
    }

    // Builds an in-memory cursor with one header row per group, optional item rows and the overall totals.
    public static ArbDbCursor buildSummary(ArbDbCursor cursor, int taxId, boolean includeDetails) throws Exception {
        // Totals come from Pos rows alone: PayType 0 adds TotalNet to cash, 2 to bank, 1 to
        // futures, 3 to credit card, 4 to gift card and 5 to TotalPayPal, while PayCash and
        // PayBank add to cash and bank whatever the PayType. Example: PayType 1 with TotalNet 100
        // and PayCash 30 adds 100 to futures and 30 to cash.
        String sqlTotal = " select ";
        sqlTotal += " Min(DateTime) as DateFrom, ";
        sqlTotal += " Max(DateTime) as DateTo, ";
        sqlTotal += " sum( ";
        sqlTotal += "   case Pos.PayType ";
        sqlTotal += "    When 0 then Pos.TotalNet ";
        sqlTotal += "    else 0 ";
        sqlTotal += "     end + Pos.PayCash ";
        sqlTotal += " ) as TotalCash, ";
        sqlTotal += " sum( ";
        sqlTotal += "   case Pos.PayType ";
        sqlTotal += "    When 2 then Pos.TotalNet ";
        sqlTotal += "    else 0 ";
        sqlTotal += "     end + Pos.PayBank ";
        sqlTotal += " ) as TotalBank, ";
        sqlTotal += " sum( ";
        sqlTotal += "   case Pos.PayType ";
        sqlTotal += "    When 1 then Pos.TotalNet ";
        sqlTotal += "    else 0 ";
        sqlTotal += "     end ";
        sqlTotal += " ) as TotalFutures, ";
        sqlTotal += " sum( ";
        sqlTotal += "   case Pos.PayType ";
        sqlTotal += "    When 3 then Pos.TotalNet ";
        sqlTotal += "    else 0 ";
        sqlTotal += "     end ";
        sqlTotal += " ) as TotalCreditCard, ";
        sqlTotal += " sum( ";
        sqlTotal += "   case Pos.PayType ";
        sqlTotal += "    When 4 then Pos.TotalNet ";
        sqlTotal += "    else 0 ";
        sqlTotal += "     end ";
        sqlTotal += " ) as TotalGiftCard, ";
        sqlTotal += " sum( ";
        sqlTotal += "   case Pos.PayType ";
        sqlTotal += "    When 5 then Pos.TotalNet ";
        sqlTotal += "    else 0 ";
        sqlTotal += "     end ";
        sqlTotal += " ) as TotalPayPal ";
        sqlTotal += " from Pos ";
        sqlTotal += " where Pos.TaxID = ";
        sqlTotal += Integer.toString(taxId);

        String dateFrom;
        String dateTo;
        double totalCash;
        double totalBank;
        double totalFutures;
        double totalCreditCard;
        double totalGiftCard;
        double totalPayPal;
        ArbDbCursor totalTable = null;
        try {
            totalTable = AppDatabase.getDb().rawQuery(sqlTotal);
            totalTable.moveToFirst();
            // Empty dates and zero totals are used when the totals cursor holds no row.
            if (!totalTable.isAfterLast()) {
                dateFrom = totalTable.getDateTime("DateFrom");
                dateTo = totalTable.getDateTime("DateTo");
                totalCash = totalTable.getDouble("TotalCash");
                totalBank = totalTable.getDouble("TotalBank");
                totalFutures = totalTable.getDouble("TotalFutures");
                totalCreditCard = totalTable.getDouble("TotalCreditCard");
                totalGiftCard = totalTable.getDouble("TotalGiftCard");
                totalPayPal = totalTable.getDouble("TotalPayPal");
            } else {
                dateFrom = "";
                dateTo = "";
                totalCash = 0;
                totalBank = 0;
                totalFutures = 0;
                totalCreditCard = 0;
                totalGiftCard = 0;
                totalPayPal = 0;
            }
        } finally {
            // The totals cursor is closed before the in-memory cursor is built; only the extracted
            // values are used afterwards.
            if (totalTable != null) {
                totalTable.close();
            }
        }

        // Slots holding "-/-" count as free, so that marker must never equal a real group name.
        // The list holds one slot per source row, enough for every distinct name, in first-seen order.
        int countGroupName = cursor.getCountRow();
        String[] groupNameList = new String[countGroupName];
        for (int i = 0; i < countGroupName; i++) {
            groupNameList[i] = "-/-";
        }

        cursor.moveToFirst();
        int groupRow = 0;
        // Collects the distinct GroupName values in first-seen order; found stays true only when
        // the name is absent from the list, and groupRow ends as the count of distinct groups.
        // Example: names A, B, A give the list A, B, -/- with groupRow 2.
        while (!cursor.isAfterLast()) {
            String groupName = cursor.getStr("GroupName");
            boolean found = true;
            for (int i = 0; i < countGroupName; i++) {
                if (groupNameList[i].equals(groupName)) {
                    found = false;
                    break;
                }
            }
            if (found) {
                groupNameList[groupRow] = groupName;
                groupRow++;
                ArbGlobal.addMes("groupName: " + groupName);
            }
            cursor.moveToNext();
        }

        // One header per group, plus one row per source row when details are included; each source
        // row belongs to exactly one group. Example: 5 source rows in 2 groups give 7 rows with
        // details and 2 without.
        int rowCount = includeDetails ? groupRow + cursor.getCountRow() : groupRow;
        ArbDbCursor rawData = AppDatabase.getDb().memoryQuery(rowCount);
        cursor.moveToFirst();

        int countCols = cursor.getColumnCountAll();

        // Every source column is copied into the schema first so that item rows can be copied by
        // name; the columns added after it carry the row kind and report-wide values.
        for (int i = 0; i < countCols; i++) {
            String columnName = cursor.getColumnName(i);
            rawData.AddColumns(cursor.getFieldType(columnName), columnName);
        }

        // TypeRow is 0 for group header rows and 1 for item rows.
        rawData.AddColumns(ArbSQLClass.TypeField.Integer, "TypeRow");
        rawData.AddColumns(ArbSQLClass.TypeField.Integer, "TaxID");
        rawData.AddColumns(ArbSQLClass.TypeField.DateTime, "DateFrom");
        rawData.AddColumns(ArbSQLClass.TypeField.DateTime, "DateTo");
        rawData.AddColumns(ArbSQLClass.TypeField.String, "Name");
        rawData.AddColumns(ArbSQLClass.TypeField.String, "LatinName");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalItemsAfterVAT");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalItemsBeforeVATTotal");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "VATValueItemsTotal");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalItemsAfterVATTotal");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalCash");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalBank");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalFutures");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalCreditCard");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalGiftCard");
        rawData.AddColumns(ArbSQLClass.TypeField.Double, "TotalPayPal");

        // rawData's current row is the write position: each SetValue writes to it and moveToNext
        // advances to the next free row.
        rawData.moveToFirst();
        double totalItemsBeforeVATTotal = 0;
        double vatValueItemsTotal = 0;
        double totalItemsAfterVATTotal = 0;

        // Each distinct group triggers a full pass over the source cursor, so the work grows with
        // groups times rows; free "-/-" slots are skipped.
        for (int i = 0; i < countGroupName; i++) {
            if (groupNameList[i].equals("-/-")) {
                continue;
            }
            cursor.moveToFirst();
            int rowIndex = 0;
            double totalItemsBeforeVATTemp = 0;
            double vatValueItems = 0;
            double totalItemsAfterVAT = 0;
            boolean first = true;
            while (!cursor.isAfterLast()) {
                // The header is written on the first iteration of each pass from the first source
                // row, whatever its group. Name, LatinName, TypeRow and the report-wide fields are
                // overridden, QtyItems becomes 0, other columns keep that row's values, and the
                // amounts are replaced after the pass.
                if (first) {
                    first = false;

                    for (int j = 0; j < countCols; j++) {
                        rawData.SetValue(cursor.getColumnName(j), cursor.getStr(j));
                    }
                    rawData.SetValue("Name", groupNameList[i]);
                    rawData.SetValue("LatinName", groupNameList[i]);
                    rawData.SetValue("TypeRow", 0);
                    rawData.SetValue("TaxID", taxId);
                    rawData.SetValue("DateFrom", dateFrom);
                    rawData.SetValue("DateTo", dateTo);
                    rawData.SetValue("QtyItems", 0);
                    rawData.SetValue("TotalCash", totalCash);
                    rawData.SetValue("TotalBank", totalBank);
                    rawData.SetValue("TotalFutures", totalFutures);
                    rawData.SetValue("TotalCreditCard", totalCreditCard);
                    rawData.SetValue("TotalGiftCard", totalGiftCard);
                    rawData.SetValue("TotalPayPal", totalPayPal);
                    // rowIndex keeps the header's position so the group sums can be written back
                    // once the pass has accumulated them.
                    rowIndex = rawData.indexRow;
                    rawData.moveToNext();
                }

                if (cursor.getStr("GroupName").equals(groupNameList[i])) {
                    double totalItemsBeforeVAT = cursor.getDouble("TotalItemsBeforeVAT");
                    double vatValue = cursor.getDouble("VATValueItems");
                    double totalAfterVAT;
                    if (vatValue < 0) {
                        // A negative VAT value means the stored total already includes the VAT
                        vatValue *= -1;
                        totalAfterVAT = totalItemsBeforeVAT;
                        // Example: a stored total of 115 with a VAT of -15 gives 115 after VAT and
                        // 100 before VAT.
                        totalItemsBeforeVAT = totalItemsBeforeVAT - vatValue;
                    } else {
                        // Example: 100 before VAT with a VAT of 15 gives 115 after VAT.
                        totalAfterVAT = totalItemsBeforeVAT + vatValue;
                    }

                    // Grand totals accumulate across all groups, while the three per-group sums
                    // restart with each pass.
                    totalItemsBeforeVATTotal += totalItemsBeforeVAT;
                    vatValueItemsTotal += vatValue;
                    totalItemsAfterVATTotal += totalAfterVAT;

                    totalItemsBeforeVATTemp += totalItemsBeforeVAT;
                    vatValueItems += vatValue;
                    totalItemsAfterVAT += totalAfterVAT;

                    if (includeDetails) {
                        for (int j = 0; j < countCols; j++) {
                            rawData.SetValue(cursor.getColumnName(j), cursor.getStr(j));
                        }

                        double vatRateItems = cursor.getDouble("VATRateItems");
                        // Only negative rates are rewritten, as their absolute value; non-negative
                        // rates stay as copied.
                        if (vatRateItems < 0) {
                            rawData.SetValue("VATRateItems", vatRateItems * -1);
                        }
                        rawData.SetValue("Name", cursor.getStr("MaterialName"));
                        rawData.SetValue("LatinName", cursor.getStr("MaterialLatinName"));
                        rawData.SetValue("TypeRow", 1);
                        rawData.SetValue("TaxID", taxId);
                        // The copied amounts are overwritten with the normalized ones, so each
                        // item row has before-VAT plus VAT equal to after-VAT.
                        rawData.SetValue("TotalItemsBeforeVAT", totalItemsBeforeVAT);
                        rawData.SetValue("VATValueItems", vatValue);
                        rawData.SetValue("TotalItemsAfterVAT", totalAfterVAT);
                        rawData.SetValue("TotalCash", totalCash);
                        rawData.SetValue("TotalBank", totalBank);
                        rawData.SetValue("TotalFutures", totalFutures);
                        rawData.SetValue("TotalCreditCard", totalCreditCard);
                        rawData.SetValue("TotalGiftCard", totalGiftCard);
                        rawData.SetValue("TotalPayPal", totalPayPal);
                        rawData.moveToNext();
                    }
                }
                cursor.moveToNext();
            }

            // Writes the group sums into its header, then returns to the saved write position so
            // the next group's rows land after this group's items.
            if (rowIndex != -1) {
                int indexRow = rawData.indexRow;
                rawData.moveToIndex(rowIndex);
                rawData.SetValue("TotalItemsBeforeVAT", totalItemsBeforeVATTemp);
                rawData.SetValue("VATValueItems", vatValueItems);
                rawData.SetValue("TotalItemsAfterVAT", totalItemsAfterVAT);
                rawData.moveToIndex(indexRow);
            }
        }

        // Grand totals are stored only on the first row, which is the first group's header.
        rawData.moveToFirst();
        rawData.SetValue("TotalItemsBeforeVATTotal", totalItemsBeforeVATTotal);
        rawData.SetValue("VATValueItemsTotal", vatValueItemsTotal);
        rawData.SetValue("TotalItemsAfterVATTotal", totalItemsAfterVATTotal);
        // Leaves the source cursor rewound to its first row for the caller.
        cursor.moveToFirst();

        return rawData;
    }
}
