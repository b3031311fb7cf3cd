package account.db.arbdatabase;

/**
 * Heading lines printed above a bill: the pattern title and the customer name. kind is the
 * document kind the heading belongs to (0 for a bill).
 */
public final class PrintHeader {

    public final int kind;
    public String title = "";
    public String customerName = "";

    public PrintHeader(int kind) {
        this.kind = kind;
    }
}
