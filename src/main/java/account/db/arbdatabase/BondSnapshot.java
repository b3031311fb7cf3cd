package account.db.arbdatabase;

/**
 * The stored header of a voucher as read back before it is changed: accounts, amount, currency,
 * cost centre, tax and VAT, date, notes and reference number. isLoaded is set once a row was read.
 */
public final class BondSnapshot {

    public boolean isLoaded = false;
    public String accountGUID = "00000000-0000-0000-0000-000000000000";
    public String accountFaceGUID = "00000000-0000-0000-0000-000000000000";
    public String costGUID = "00000000-0000-0000-0000-000000000000";
    public String currencyGUID = "00000000-0000-0000-0000-000000000000";
    public double currencyVal = 1;
    public double amount = 0;
    public String taxGUID = "00000000-0000-0000-0000-000000000000";
    public int taxType = 0;
    public double taxPrice = 0;
    public double vatRate = 0;
    public double vatValue = 0;
    public String date = "";
    public String notes = "";
    public String numberRegester = "";
}
