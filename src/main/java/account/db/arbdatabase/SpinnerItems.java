/*
 * Holds name, number and code arrays, all null at first, and an index starting at 0.
 */
package account.db.arbdatabase;

public final class SpinnerItems {

  public String[] names;
  public int[] numbers;
  public String[] codes;
  public int index;

  public SpinnerItems() {
    index = 0;
  }
}
