package account.db.arbdatabase;

/**
 * One user's takings by payment type, or the totals row of all users (isTotalRow).
 */
public final class UserTotalRow {

    public String userGUID = "00000000-0000-0000-0000-000000000000";
    public String name = "";
    public boolean isTotalRow = false;
    public double cash = 0;
    public double bank = 0;
    public double credit = 0;
    public double payType3Total = 0;
    public double payType4Total = 0;
    public double payType5Total = 0;
    public double bondsTotal = 0;
}
