package account.db.arbdatabase;

/**
 * The totals of a bill as they are stored with it. The screen that builds them works them out
 * from its rows and entry fields; rates are in percent and amounts in the bill's currency.
 * The sales screen fills total, disc, discTable, totalFinal and totalNet; the bill screen fills
 * balance, discount, discTableAmount, subtotal and netTotal. A new instance is all zeros.
 */
public final class BillTotals {

    // rows
    public double total;
    public double totalMats;
    public double qtyItems;
    public double debitTotal;
    public double creditTotal;
    public double balance;

    // bill-level discount, table discount, extra and tax, as rate and amount
    public double disc;
    public double discRate;
    public double discount;
    public double discountRate;
    public double discTable;
    public double discTableRate;
    public double discTableAmount;
    public double extra;
    public double extraRate;
    public double tax;
    public double taxRate;

    // results
    public double subtotal;
    public double totalFinal;
    public double totalNet;
    public double netTotal;

    // payments
    public double payCash;
    public double payBank;
    public double payPoints;
}
