package account.db.arbdatabase;

/**
 * A table discount or extra read back from the rows: found tells whether any row had one, and
 * isPercent whether value is a rate or an amount.
 */
public final class TableValue {

    public boolean found = false;
    public boolean isPercent = false;
    public double value = 0;
}
