package account.db.arbdatabase;

/**
 * The settings row of the signed-in user: the accounts, cost centre, branch and store the user is
 * held to (restrictPermissions: only the patterns granted to the user), the user's price list, the
 * price levels that warn (alertPriceLevel) or block (banPriceLevel) a sale below cost,
 * with -1 for none, and the highest discount in percent.
 */
public final class ConfigRow implements Cloneable {

    public String guid = "00000000-0000-0000-0000-000000000000";
    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public String parentAccountGUID = "00000000-0000-0000-0000-000000000000";
    public String costGuid = "00000000-0000-0000-0000-000000000000";
    public String branchGuid = "00000000-0000-0000-0000-000000000000";
    public String storeGuid = "00000000-0000-0000-0000-000000000000";
    public String priceGuid = "00000000-0000-0000-0000-000000000000";
    public String language = "00000000-0000-0000-0000-000000000000";
    public boolean isLimited = false;
    public boolean isUserAccounts = false;
    public boolean isBranchOnly = false;
    public boolean restrictPermissions = false;
    public int alertPriceLevel = -1;
    public int banPriceLevel = -1;
    public double maxDiscount = 100;

    @Override
    public final ConfigRow clone() {
        try {
            return (ConfigRow) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
