package account.db.arbdatabase;

/**
 * A bill-level discount or extra read back from its rows. visible is set when a rate or an amount
 * was found; isPercent tells which one value holds.
 */
public final class DiscountSummary {

    public boolean visible = false;
    public boolean isPercent = false;
    public double value = 0;
}
