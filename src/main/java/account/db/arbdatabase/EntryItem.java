package account.db.arbdatabase;

/**
 * One line of an accounting entry as the entry screens hold it: the account, contra data, cost
 * centre and currency (GUID, code and name each), the debit or credit amount, VAT, notes and the
 * row state. u, v, w and x are the line's tax GUID, tax price and tax type and its account type,
 * as the ledger adapter loads them.
 */
public final class EntryItem {

    public int number = 0;
    public String guid = "00000000-0000-0000-0000-000000000000";
    public String parentGuid = "00000000-0000-0000-0000-000000000000";
    public String code = "";
    public String name = "";
    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public String accountCode = "";
    public String accountName = "";
    public String costGuid = "00000000-0000-0000-0000-000000000000";
    public String costCode = "";
    public String costName = "";
    public String currencyGuid = "00000000-0000-0000-0000-000000000000";
    public String currencyCode = "";
    public String currencyName = "";
    public double currencyRate = 1;
    public double debit = 0;
    public double credit = 0;
    public double vatRate = 0;
    public double vatValue = 0;
    public String notes = "";
    public boolean canRemove = false;
    public boolean filled = false;
    public boolean isNew = false;

    public String u = "";
    public double v = 0;
    public int w = 0;
    public int x = 0;

    public EntryItem() {
    }

    /**
     * The account as listed: "code - name", or the name alone when there is no code.
     */
    public final String getLabel() {
        if (accountCode.equals("")) {
            return accountName;
        }
        return accountCode + " - " + accountName;
    }
}
