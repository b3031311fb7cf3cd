package account.db.arbdatabase;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Prices and costs of a material.
 * <ul>
 * <li>Price lists: the signed-in user's price list (a Prices row) holds, per price kind, the
 * percentage of the material price that is charged (Price0 for kind 0 and so on); 0 leaves the
 * price as it is. Example: 90 in the list charges 90 for a price of 100.</li>
 * <li>Costs are worked out per base unit from purchase bills (BillType 0 of bill patterns,
 * Type 1) that are not in the recycle bin: the line price divided by the factor of its unit.
 * date limits them to bills up to that date and storeGuid to one store ("" for no limit);
 * withReturns lets purchase returns (BillType 2) count against the average, and
 * costPatternsOnly keeps to patterns marked IsAffectCostPrice.</li>
 * <li>Cost levels, as chosen for a user's sale-below-cost alert or ban: 0 last purchase,
 * 1 average purchase, 2 middle (half way between the lowest and highest), 3 highest purchase,
 * 4 last purchase after its discount and extra; any other level has no cost (0).</li>
 * </ul>
 */
public final class AmountRounder {

    private static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    /** The factor of a bill line's unit; a unit without a factor counts as 1. */
    private static final String UNIT_FACTOR = "(case BillItems.Unity"
            + " when 1 then (case when Materials.Unit2Fact = 0 then 1 else Materials.Unit2Fact end)"
            + " when 2 then (case when Materials.Unit3Fact = 0 then 1 else Materials.Unit3Fact end)"
            + " when 3 then (case when Materials.Unit4Fact = 0 then 1 else Materials.Unit4Fact end)"
            + " when 4 then (case when Materials.Unit5Fact = 0 then 1 else Materials.Unit5Fact end)"
            + " else 1 end)";

    private static final String UNIT_COST = "(BillItems.Price / " + UNIT_FACTOR + ")";

    private AmountRounder() {
    }

    /**
     * The price of a material after the user's price list: defaultPrice times the list's
     * percentage for priceIndex, or defaultPrice when the user has no list, the kind is outside the
     * list (0 to 14) or its percentage is 0. The percentage applies to every unit alike.
     */
    public static double getPrice(String materialGuid, int priceIndex, int unit, double defaultPrice) {
        String listGuid = AppSettings.currentUser.priceGuid;
        if (listGuid.equals(ZERO_GUID) || priceIndex < 0 || priceIndex > 14) {
            return defaultPrice;
        }
        try {
            double percent = queryDouble(AppDatabase.getReadDb(),
                    " select Price" + priceIndex + " as Value from Prices where GUID = ? ", listGuid);
            if (percent == 0) {
                return defaultPrice;
            }
            return defaultPrice * percent / 100;
        } catch (Exception ex) {
            ArbGlobal.addError("DB540", ex);
            return defaultPrice;
        }
    }

    /**
     * getPrice, rounded to the amount decimals.
     */
    public static double roundAmount(String materialGuid, int priceIndex, int unit, double amount) {
        return AppSettings.roundAmount(getPrice(materialGuid, priceIndex, unit, amount));
    }

    /**
     * The price of one unit of a material in the given price kind (a price column of Materials,
     * as named in HoldNames.fields, with 2 to 5 appended for the other units). 0 when the kind or
     * unit is unknown.
     */
    public static double calcBonusAmount(String materialGuid, int priceKind, int unit) {
        String[] fields = HoldNames.fields;
        if (priceKind < 0 || priceKind >= fields.length || unit < 0 || unit > 4) {
            return 0;
        }
        String column = fields[priceKind] + (unit == 0 ? "" : Integer.toString(unit + 1));
        try {
            return queryDouble(AppDatabase.getReadDb(),
                    " select " + column + " as Value from Materials where GUID = ? ", materialGuid);
        } catch (Exception ex) {
            ArbGlobal.addError("DB541", ex);
            return 0;
        }
    }

    public static double getPriceAtLevel(int level, String materialGuid, String date, String storeGuid,
                                         boolean withReturns, boolean costPatternsOnly) {
        switch (level) {
            case 0:
                return getLastCost(materialGuid, date, withReturns, costPatternsOnly);
            case 1:
                return getAverageCost(materialGuid, date, storeGuid, withReturns, costPatternsOnly);
            case 2:
                return getMiddleCost(materialGuid, date, storeGuid, withReturns, costPatternsOnly);
            case 3:
                return getMaxCost(materialGuid, date, storeGuid, withReturns, costPatternsOnly);
            case 4:
                return getLastDeductionsCost(materialGuid, date, withReturns, costPatternsOnly);
            default:
                return 0;
        }
    }

    /**
     * Base-unit price of the latest purchase of the material, 0 when it was never bought.
     */
    public static double getLastCost(String materialGuid, String date, boolean withReturns,
                                     boolean costPatternsOnly) {
        return lastPurchase(UNIT_COST, materialGuid, date, costPatternsOnly);
    }

    /**
     * Base-unit cost of the latest purchase after its line discount and extra.
     */
    public static double getLastDeductionsCost(String materialGuid, String date, boolean withReturns,
                                               boolean costPatternsOnly) {
        return lastPurchase("((BillItems.Qty * " + UNIT_COST + " - BillItems.Disc + BillItems.Extra)"
                + " / (case when BillItems.Qty = 0 then 1 else BillItems.Qty end))", materialGuid, date,
                costPatternsOnly);
    }

    /**
     * Quantity-weighted average base-unit cost of the purchases; returns, when counted, take their
     * quantity and value off. 0 when nothing is left.
     */
    public static double getAverageCost(String materialGuid, String date, String storeGuid, boolean withReturns,
                                        boolean costPatternsOnly) {
        String sign = "(case BillsPatterns.BillType when 2 then -1 else 1 end)";
        String sql = " select sum(" + sign + " * BillItems.Qty * " + UNIT_COST + ") as Amount, "
                + " sum(" + sign + " * BillItems.Qty) as Qty " + purchaseFrom(withReturns);
        String[] args = purchaseArgs(materialGuid, date, storeGuid);
        sql += purchaseWhere(date, storeGuid, costPatternsOnly);
        ArbDbCursor cursor = null;
        try {
            cursor = AppDatabase.getReadDb().rawQuery(sql, args);
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            double qty = cursor.getDouble("Qty");
            if (qty <= 0) {
                return 0;
            }
            return cursor.getDouble("Amount") / qty;
        } catch (Exception ex) {
            ArbGlobal.addError("DB542", ex);
            return 0;
        } finally {
            close(cursor);
        }
    }

    /**
     * Half way between the lowest and the highest base-unit purchase price.
     */
    public static double getMiddleCost(String materialGuid, String date, String storeGuid, boolean withReturns,
                                       boolean costPatternsOnly) {
        String sql = " select min(" + UNIT_COST + ") as Low, max(" + UNIT_COST + ") as High "
                + purchaseFrom(false) + purchaseWhere(date, storeGuid, costPatternsOnly);
        ArbDbCursor cursor = null;
        try {
            cursor = AppDatabase.getReadDb().rawQuery(sql, purchaseArgs(materialGuid, date, storeGuid));
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            return (cursor.getDouble("Low") + cursor.getDouble("High")) / 2;
        } catch (Exception ex) {
            ArbGlobal.addError("DB543", ex);
            return 0;
        } finally {
            close(cursor);
        }
    }

    /**
     * The highest base-unit purchase price.
     */
    public static double getMaxCost(String materialGuid, String date, String storeGuid, boolean withReturns,
                                    boolean costPatternsOnly) {
        String sql = " select max(" + UNIT_COST + ") as Value "
                + purchaseFrom(false) + purchaseWhere(date, storeGuid, costPatternsOnly);
        try {
            return queryDouble(AppDatabase.getReadDb(), sql, purchaseArgs(materialGuid, date, storeGuid));
        } catch (Exception ex) {
            ArbGlobal.addError("DB544", ex);
            return 0;
        }
    }

    /**
     * Splits a barcode of the form code-size-colour, as printed for size and colour variants, into
     * its parts. Any other text gives an empty code, so the caller uses the whole barcode.
     */
    public static BarcodeParts parseBarcode(String barcode) {
        BarcodeParts parts = new BarcodeParts();
        String[] pieces = barcode.trim().split("-", -1);
        if (pieces.length == 3 && !pieces[0].trim().equals("")) {
            parts.code = pieces[0].trim();
            parts.size = pieces[1].trim();
            parts.color = pieces[2].trim();
        }
        return parts;
    }

    private static double lastPurchase(String valueExpression, String materialGuid, String date,
                                       boolean costPatternsOnly) {
        String sql = " select " + valueExpression + " as Value " + purchaseFrom(false)
                + purchaseWhere(date, "", costPatternsOnly) + " order by Bills.Date desc, Bills.Number desc ";
        try {
            return queryDouble(AppDatabase.getReadDb(), sql, purchaseArgs(materialGuid, date, ""));
        } catch (Exception ex) {
            ArbGlobal.addError("DB545", ex);
            return 0;
        }
    }

    private static String purchaseFrom(boolean withReturns) {
        return " from BillItems "
                + " inner join Bills on Bills.GUID = BillItems.ParentGUID "
                + " inner join BillsPatterns on BillsPatterns.GUID = Bills.BillsPatternsGUID "
                + " inner join Materials on Materials.GUID = BillItems.MaterialGUID "
                + " where BillItems.MaterialGUID = ? and (Bills.IsRecycleBin = 0) and (BillsPatterns.Type = 1) "
                + (withReturns ? " and (BillsPatterns.BillType = 0 or BillsPatterns.BillType = 2) "
                               : " and (BillsPatterns.BillType = 0) ");
    }

    private static String purchaseWhere(String date, String storeGuid, boolean costPatternsOnly) {
        String sql = "";
        if (!date.equals("")) {
            sql += " and (Bills.Date <= ?) ";
        }
        if (!storeGuid.equals("")) {
            sql += " and (Bills.StoreGUID = ?) ";
        }
        if (costPatternsOnly) {
            sql += " and (BillsPatterns.IsAffectCostPrice = 1) ";
        }
        return sql;
    }

    private static String[] purchaseArgs(String materialGuid, String date, String storeGuid) {
        int count = 1 + (date.equals("") ? 0 : 1) + (storeGuid.equals("") ? 0 : 1);
        String[] args = new String[count];
        int i = 0;
        args[i++] = materialGuid;
        if (!date.equals("")) {
            args[i++] = date;
        }
        if (!storeGuid.equals("")) {
            args[i] = storeGuid;
        }
        return args;
    }

    /**
     * Column Value of the first row, 0 when there is none.
     */
    private static double queryDouble(ArbDbSQL db, String sql, String... args) throws Exception {
        ArbDbCursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                return 0;
            }
            return cursor.getDouble("Value");
        } finally {
            close(cursor);
        }
    }

    private static void close(ArbDbCursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception ex) {
            ArbGlobal.addError("DB546", ex);
        }
    }
}
