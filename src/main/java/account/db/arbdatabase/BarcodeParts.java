package account.db.arbdatabase;

/**
 * Pieces of a scanned code. For a material barcode: code, size and color, with code empty when
 * the text was a plain barcode. For a contact row: its type and value.
 */
public final class BarcodeParts {

    public String code = "";
    public String size = "";
    public String color = "";
    public ContactType type;
    public String value = "";
}
