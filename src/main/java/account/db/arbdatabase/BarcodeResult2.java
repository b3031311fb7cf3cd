package account.db.arbdatabase;

/**
 * A row of parsed values. For a scale or label barcode: the item code, quantity, price, size and
 * colour as text. For a user power: the power's key and its level for each action.
 */
public final class BarcodeResult2 {

    public final int kind;
    public String code = "";
    public String qty = "";
    public String price = "";
    public String size = "";
    public String color = "";
    public String keyName = "";
    public SecurityLevel viewLevel = SecurityLevel.Block;
    public SecurityLevel browseLevel = SecurityLevel.Block;
    public SecurityLevel addLevel = SecurityLevel.Block;
    public SecurityLevel modifiedLevel = SecurityLevel.Block;
    public SecurityLevel deleteLevel = SecurityLevel.Block;

    public BarcodeResult2(int kind) {
        this.kind = kind;
    }
}
