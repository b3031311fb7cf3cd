package account.db.arbdatabase;

/**
 * A scanned code and what it was matched to: the record GUID and number, if any.
 */
public final class BarcodeResult {

    public String barcode = "";
    public String number = "";
    public String guid = "00000000-0000-0000-0000-000000000000";

    /**
     * The scanned code, "" when nothing was scanned.
     */
    public final String getCode() {
        return barcode;
    }

    /**
     * The text to search for: the matched number when there is one, else the scanned code.
     */
    public final String getSearchText() {
        if (!number.equals("")) {
            return number;
        }
        return barcode;
    }
}
