/*
 * Holds debit, credit, balance and tax totals and a row count, all zero at first.
 */
package account.db.arbdatabase;

public final class TotalsHolder {

  public double debitTotal;
  public double creditTotal;
  public double balance;
  public int rowCount;
  public double taxTotal;

  public TotalsHolder() {
    debitTotal = 0;
    creditTotal = 0;
    balance = 0;
    rowCount = 0;
    taxTotal = 0;
  }
}
