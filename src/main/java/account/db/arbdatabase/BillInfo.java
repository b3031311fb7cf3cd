package account.db.arbdatabase;

/**
 * The account and customer name an entry is posted under.
 */
public final class BillInfo {

    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public String customerName = "";
}
