package account.db.arbdatabase;

/**
 * One row of a bill or search list as picked by the user: its GUID, position in the list, name
 * and code, the linked customer and account, and the line values as shown (price, quantity,
 * unit, amount).
 */
public final class BillRow {

    public int position = -1;
    public String guid = "00000000-0000-0000-0000-000000000000";
    public String code = "";
    public String name = "";
    public String label = "";
    public String value = "";
    public String message = "";
    public String customerGuid = "00000000-0000-0000-0000-000000000000";
    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public String linkedGuid = "00000000-0000-0000-0000-000000000000";
    public String price = "";
    public String quantity = "";
    public String amountText = "";
    public String unitName = "";
    public String unitType = "";
    public String unitFactor = "";
}
