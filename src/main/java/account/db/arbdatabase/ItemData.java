package account.db.arbdatabase;

/**
 * Plain mutable record; rate starts at 1 while every other number starts at 0.
 */
public final class ItemData {
    public String guid = "00000000-0000-0000-0000-000000000000";

    public String groupGuid = "00000000-0000-0000-0000-000000000000";

    public double costPrice = 0;

    public double salePrice = 0;

    public int itemType = 0;

    public double rate = 1;

    public String code = "";

    public double discount = 0;

    public double tax = 0;

    public double vat = 0;

    public double minQty = 0;

    public double maxQty = 0;

    public double stock = 0;
}
