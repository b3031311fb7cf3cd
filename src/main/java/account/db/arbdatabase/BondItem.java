package account.db.arbdatabase;

/**
 * One line of a voucher or entry to be written to EntryBondsItems: account and contra account,
 * debit or credit, currency and its rate, cost centre, the VAT line it belongs to, dates and
 * notes, and the line it was split from (sourceGuid).
 */
public final class BondItem {

    public String guid = "00000000-0000-0000-0000-000000000000";
    public String accountGuid = "00000000-0000-0000-0000-000000000000";
    public String accountName = "";
    public String contraAccGuid = "00000000-0000-0000-0000-000000000000";
    public String costGuid = "00000000-0000-0000-0000-000000000000";
    public String currencyGuid = "00000000-0000-0000-0000-000000000000";
    public double currencyVal = 1;
    public String parentVatGuid = "00000000-0000-0000-0000-000000000000";
    public String sourceGuid = "00000000-0000-0000-0000-000000000000";
    public double debit = 0;
    public double credit = 0;
    public double rate = 0;
    public String date = "";
    public String dateTime = "";
    public String notes = "";
}
