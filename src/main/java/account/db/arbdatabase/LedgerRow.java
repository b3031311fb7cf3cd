package account.db.arbdatabase;

/**
 * One posted line built by the ledger adapter from its entry rows before saving; the fields
 * follow the letters of the entry row they come from.
 */
public final class LedgerRow {

    public String a = "";
    public String b = "00000000-0000-0000-0000-000000000000";
    public String c = "";
    public String d = "";
    public double e = 0;
    public double f = 0;
    public String g = "00000000-0000-0000-0000-000000000000";
    public String h = "00000000-0000-0000-0000-000000000000";
    public String i = "";
    public double j = 1;
    public String k = "";
    public String l = "";
    public String m = "";
}
