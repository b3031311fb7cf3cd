/*
 * Holds one item line's values as public fields with no behavior. The three GUID fields start as
 * the all-zero GUID string, and code and notes start as empty strings.
 */
package account.db.arbdatabase;

/**
 * Plain mutable record; fact starts at 1 while every other number starts at 0.
 */
public final class ItemData {
    public String materialGUID = "00000000-0000-0000-0000-000000000000";

    public String groupGuid = "00000000-0000-0000-0000-000000000000";

    public double price = 0;

    public double qty = 0;

    /**
     * An int, unlike the other numeric fields, which are doubles.
     */
    public int unity = 0;

    public double fact = 1;

    public String code = "";

    public double disc = 0;

    public double tax = 0;

    public double vat = 0;

    public double minQty = 0;

    public double maxQty = 0;

    public double stock = 0;

    public double bonusQty = 0;

    public double extra = 0;

    public String vatGUID = "00000000-0000-0000-0000-000000000000";

    public double vatInclusive = 0;

    public double vatExclusive = 0;

    public String notes = "";
}
