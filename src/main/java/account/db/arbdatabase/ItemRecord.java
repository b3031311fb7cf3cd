/*
 * Holds one item's title, code, guid, number and active flag, starting empty, zero and inactive.
 */
package account.db.arbdatabase;

public final class ItemRecord {

  public String title;
  public String code;
  public String guid;
  public int number;
  public boolean active;

  public ItemRecord() {
    title = "";
    code = "";
    guid = "";
    number = 0;
    active = false;
  }
}
