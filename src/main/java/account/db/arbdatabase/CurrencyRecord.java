/*
 * Holds one currency's fields; a new record starts with empty strings, type 0, rate 1 and amount
 * 0.
 */
package account.db.arbdatabase;

public final class CurrencyRecord {

  public String name;
  public String code;
  public int type;
  public double rate;
  public double amount;

  public CurrencyRecord() {
    name = "";
    code = "";
    type = 0;
    rate = 1;
    amount = 0;
  }
}
