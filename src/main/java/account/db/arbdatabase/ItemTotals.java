/*
 * Computes line totals for bill and point-of-sale items with a SQL query. The query divides price
 * × quantity by the unit factor of the joined material, adds the extra and subtracts the discount,
 * and the getter then adds VAT when it is positive. The update methods walk every item row whose
 * TotalFinal is 0 and whose price is nonzero, compute its total with the matching getter and write
 * it back. All of this happens in one transaction that rolls back on any exception. A getter
 * returns 0 on a missing row or an error, and a 0 total is never written, so such rows are picked
 * up again by a later run.
 */
package account.db.arbdatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

public final class ItemTotals {
    /**
     * Returns 0.0 both when no row matches (including an item whose material is missing from the
     * inner join) and when the query fails; callers cannot tell these cases apart.
     */
    public static double getBillItemTotal(String guid) {
        String sql;
        double total;
        double vat;
        ArbDbCursor cursor = null;
        double d = 0.0;
        try {
            // Unity 1 to 4 pick Unit2Fact to Unit5Fact, and any other value divides by 1. Example:
            // Price 10, Qty 6, Unity 1 and Unit2Fact 12 give 10*6/12 = 5; with Extra 1 and Disc
            // 0.5 the total is 5.5.
            sql = " select (      BillItems.Price *      BillItems.Qty        /      case BillItems.Unity            When 1 then Materials.Unit2Fact            When 2 then Materials.Unit3Fact            When 3 then Materials.Unit4Fact            When 4 then Materials.Unit5Fact            else 1        end      + BillItems.Extra - BillItems.Disc) as Total,      (BillItems.VAT) as VAT     from BillItems      inner join Materials on Materials.GUID = BillItems.MaterialGUID     where BillItems.GUID = '" + guid + "'";
            try {
                cursor = AppDatabase.getDatabase().rawQuery(sql);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    total = cursor.getDouble("Total");
                    vat = cursor.getDouble("VAT");
                    // A zero or negative VAT is ignored rather than subtracted; continuing the
                    // example, a VAT of 0.55 makes the result 6.05.
                    if (vat > 0.0) {
                        total += vat;
                    }
                    d = total;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB359", e);
            return 0.0;
        }
        return d;
    }

    /**
     * Same computation as getBillItemTotal, run against PosItems; both getters log failures under
     * the same code.
     */
    public static double getPosItemTotal(String guid) {
        String sql;
        double total;
        double vat;
        ArbDbCursor cursor = null;
        double d = 0.0;
        try {
            sql = " select (      PosItems.Price *      PosItems.Qty        /      case PosItems.Unity            When 1 then Materials.Unit2Fact            When 2 then Materials.Unit3Fact            When 3 then Materials.Unit4Fact            When 4 then Materials.Unit5Fact            else 1        end      + PosItems.Extra - PosItems.Disc) as Total,      (PosItems.VAT) as VAT     from PosItems      inner join Materials on Materials.GUID = PosItems.MaterialGUID     where PosItems.GUID = '" + guid + "'";
            try {
                cursor = AppDatabase.getDatabase().rawQuery(sql);
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    total = cursor.getDouble("Total");
                    vat = cursor.getDouble("VAT");
                    if (vat > 0.0) {
                        total += vat;
                    }
                    d = total;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB359", e);
            return 0.0;
        }
        return d;
    }

    /**
     * TransactionBegin is called before the try, so an exception from it is not caught or rolled
     * back here.
     */
    public static void updateBillTotals() {
        AppDatabase.getDatabase().transactionBegin();
        ArbDbCursor cursor = null;
        try {
            try {
                // Selects only rows still without a final total and with a nonzero price. A row
                // whose computed total comes out 0 keeps TotalFinal = 0 and is selected again on
                // the next run.
                cursor = AppDatabase.getDatabase().rawQuery(" select GUID from BillItems where TotalFinal = 0 and Price <> 0");
                cursor.moveToFirst();
                String guid;
                while (!cursor.isAfterLast()) {
                    guid = cursor.getGuid("GUID");
                    // Each call runs its own query while this cursor is still open. Because the
                    // getter catches its own errors and returns 0, a failing item is skipped
                    // rather than causing a rollback.
                    double total = getBillItemTotal(guid);
                    if (total != 0.0) {
                        // The double is written into the SQL with Java's default double-to-string
                        // form, e.g. 6.05 becomes "6.05".
                        AppDatabase.getDatabase().execSQL("update BillItems set TotalFinal = " + total + " where GUID = '" + guid + "'");
                    }
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Marked successful only after the whole loop has finished and the cursor is closed;
            // any exception before this point rolls back every update made in this pass.
            AppDatabase.getDatabase().transactionSuccess();
        } catch (Exception e) {
            AppDatabase.getDatabase().transactionRollback();
            ArbGlobal.addError("DB449", e);
        }
    }

    /**
     * Mirrors updateBillTotals for PosItems, computing totals with getPosItemTotal and logging
     * failures under its own error code.
     */
    public static void updatePosTotals() {
        AppDatabase.getDatabase().transactionBegin();
        ArbDbCursor cursor = null;
        try {
            try {
                cursor = AppDatabase.getDatabase().rawQuery(" select GUID from PosItems where TotalFinal = 0 and Price <> 0 ");
                cursor.moveToFirst();
                String guid;
                while (!cursor.isAfterLast()) {
                    guid = cursor.getGuid("GUID");
                    double total = getPosItemTotal(guid);
                    if (total != 0.0) {
                        AppDatabase.getDatabase().execSQL("update PosItems set TotalFinal = " + total + " where GUID = '" + guid + "'");
                    }
                    cursor.moveToNext();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            AppDatabase.getDatabase().transactionSuccess();
        } catch (Exception e) {
            AppDatabase.getDatabase().transactionRollback();
            ArbGlobal.addError("DB448", e);
        }
    }
}
