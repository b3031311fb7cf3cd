package account.db.arbdatabase;

/**
 * A cost centre and the share of an amount that goes to it, in percent.
 */
public final class CostRate {

    public String costGuid = "00000000-0000-0000-0000-000000000000";
    public double rate = 0;
}
