/*
 * Checks that a saved bill (checkBill) or POS record (checkPos) agrees with its item lines. When
 * the database is MSSQL and DbOptions.isUseReportServer is set, a server-side function does the
 * check. Otherwise one grouped query recomputes the item totals and quantities and compares them
 * with the values stored on the header. A failed comparison shows R.string.mes_there_error_process
 * and returns false. Both methods run the same logic, over Bills/BillItems and over Pos/PosItems.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;

import com.taldavik.menu.R;

public final class BillCheckUtil {

    /**
     * Doubles each single quote so the value stays inside the surrounding SQL string literal; null
     * comes back as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static boolean checkBill(String billGuid) throws Exception {
        ArbDbCursor itemsQ = null;
        // On the report-server path, the function result in column Res is returned directly, with
        // false as the default, and no cursor is opened.
        if (AppDatabase.database().typeSQL == ArbSQLClass.TypeSQL.MSSQL && DbOptions.isUseReportServer) {
            String sql = Strings.concat3("select dbo.funCheckBill('", BillCheckUtil.quoteLiteral(billGuid), "') as Res");
            return AppDatabase.database().getBoolSQL(sql, "Res", false);
        }
        try {
            // Each item amount is Price*Qty divided by the unit factor picked by Unity (1 to 4
            // select Unit2Fact to Unit5Fact, anything else 1), with Extra and Disc applied outside
            // the division. For example, Price 5, Qty 24, Unity 1, Unit2Fact 12, Extra 1 and Disc
            // 0 give 5*24/12+1 = 11. Quantities (Qty+BonusQty) use the same factor, and the left
            // joins keep the header row even when it has no items.
            String sql = " select sum(   BillItems.Price *   BillItems.Qty    /   case BillItems.Unity        When 1 then Materials.Unit2Fact        When 2 then Materials.Unit3Fact        When 3 then Materials.Unit4Fact        When 4 then Materials.Unit5Fact        else 1     end   + BillItems.Extra - BillItems.Disc) as res ,   sum(BillItems.VAT) as vat,   sum(    (BillItems.Qty + BillItems.BonusQty)     /     case BillItems.Unity           When 1 then Materials.Unit2Fact           When 2 then Materials.Unit3Fact           When 3 then Materials.Unit4Fact           When 4 then Materials.Unit5Fact          else 1       end   ) as QtyItemsTotal,   Bills.QtyItems as QtyItemsBill,   (Bills.Extra+Bills.Tax-Bills.Disc-Bills.PayCash-Bills.PayBank-Bills.PayPoints) as TotalHold,   Bills.TotalNet   from Bills   left join BillItems on BillItems.ParentGUID = Bills.GUID   left join Materials on Materials.GUID = BillItems.MaterialGUID    where Bills.GUID = '" + BillCheckUtil.quoteLiteral(billGuid) + "'   group by Bills.TotalNet, Bills.Extra, Bills.Tax, Bills.Disc, Bills.PayCash, Bills.PayBank, Bills.PayPoints, Bills.QtyItems ";
            itemsQ = AppDatabase.database().rawQuery(sql);
            itemsQ.moveToFirst();
            // No row means no header with this GUID, so the check fails without showing a message.
            if (itemsQ.isAfterLast()) {
                return false;
            }
            double tTotal = itemsQ.getDouble("res");
            double tVAT = itemsQ.getDouble("vat");
            double TotalNet = itemsQ.getDouble("TotalNet");
            double QtyItemsTotal = itemsQ.getDouble("QtyItemsTotal");
            double QtyItemsBill = itemsQ.getDouble("QtyItemsBill");
            double TotalHold = itemsQ.getDouble("TotalHold");
            // VAT is added only when it has the same sign as the item total
            double totalDif = TotalNet - (TotalHold + (tVAT > 0.0 && tTotal > 0.0 || tVAT < 0.0 && tTotal < 0.0 ? tTotal + tVAT : tTotal));
            // The expected TotalNet is TotalHold plus the item total. For example, TotalHold 0,
            // tTotal 100 and tVAT 10 give 110, so a TotalNet of 110 passes; tTotal -100 with tVAT
            // 10 ignores the VAT and expects -100.
            if (!AppDatabase.isZero(totalDif)) {
                AppDatabase.showMessage(R.string.mes_there_error_process);
                if (DbOptions.isCompanyLogo) {
                    return false;
                }
                return false;
            }
            // A stored QtyItems of 0 skips the quantity comparison, so such headers are judged on
            // totals alone.
            if (QtyItemsBill != 0.0 && !AppDatabase.isZero(QtyItemsTotal - QtyItemsBill)) {
                AppDatabase.showMessage(R.string.mes_there_error_process);
                if (DbOptions.isCompanyLogo) {
                    return false;
                }
                return false;
            }
            return true;
        }
        finally {
            // Runs on every return from the try, including the early false results, so the cursor
            // is closed once it has been opened.
            if (itemsQ != null) {
                itemsQ.close();
            }
        }
    }

    /**
     * Same check as checkBill, run against Pos and PosItems, with dbo.funCheckPos on the
     * report-server path.
     */
    public static boolean checkPos(String posGuid) throws Exception {
        ArbDbCursor itemsQ = null;
        if (AppDatabase.database().typeSQL == ArbSQLClass.TypeSQL.MSSQL && DbOptions.isUseReportServer) {
            String sql = Strings.concat3("select dbo.funCheckPos('", BillCheckUtil.quoteLiteral(posGuid), "') as Res");
            return AppDatabase.database().getBoolSQL(sql, "Res", false);
        }
        try {
            String sql = " select sum(   PosItems.Price *   PosItems.Qty    /   case PosItems.Unity        When 1 then Materials.Unit2Fact        When 2 then Materials.Unit3Fact        When 3 then Materials.Unit4Fact        When 4 then Materials.Unit5Fact        else 1     end   + PosItems.Extra - PosItems.Disc) as res ,   sum(PosItems.VAT) as vat,   sum(    (PosItems.Qty + PosItems.BonusQty)     /     case PosItems.Unity           When 1 then Materials.Unit2Fact           When 2 then Materials.Unit3Fact           When 3 then Materials.Unit4Fact           When 4 then Materials.Unit5Fact          else 1       end   ) as QtyItemsTotal,   Pos.QtyItems as QtyItemsBill,   (Pos.Extra+Pos.Tax-Pos.Disc-Pos.PayCash-Pos.PayBank-Pos.PayPoints) as TotalHold,   Pos.TotalNet   from Pos   left join PosItems on PosItems.ParentGUID = Pos.GUID   left join Materials on Materials.GUID = PosItems.MaterialGUID    where Pos.GUID = '" + BillCheckUtil.quoteLiteral(posGuid) + "'   group by Pos.TotalNet, Pos.Extra, Pos.Tax, Pos.Disc, Pos.PayCash, Pos.PayBank, Pos.PayPoints, Pos.QtyItems ";
            itemsQ = AppDatabase.database().rawQuery(sql);
            itemsQ.moveToFirst();
            if (itemsQ.isAfterLast()) {
                return false;
            }
            double tTotal = itemsQ.getDouble("res");
            double tVAT = itemsQ.getDouble("vat");
            double TotalNet = itemsQ.getDouble("TotalNet");
            double QtyItemsTotal = itemsQ.getDouble("QtyItemsTotal");
            double QtyItemsBill = itemsQ.getDouble("QtyItemsBill");
            double TotalHold = itemsQ.getDouble("TotalHold");
            // VAT is added only when it has the same sign as the item total
            double totalDif = TotalNet - (TotalHold + (tVAT > 0.0 && tTotal > 0.0 || tVAT < 0.0 && tTotal < 0.0 ? tTotal + tVAT : tTotal));
            if (!AppDatabase.isZero(totalDif)) {
                AppDatabase.showMessage(R.string.mes_there_error_process);
                if (DbOptions.isCompanyLogo) {
                    return false;
                }
                return false;
            }
            if (QtyItemsBill != 0.0 && !AppDatabase.isZero(QtyItemsTotal - QtyItemsBill)) {
                AppDatabase.showMessage(R.string.mes_there_error_process);
                if (DbOptions.isCompanyLogo) {
                    return false;
                }
                return false;
            }
            return true;
        }
        finally {
            if (itemsQ != null) {
                itemsQ.close();
            }
        }
    }
}
