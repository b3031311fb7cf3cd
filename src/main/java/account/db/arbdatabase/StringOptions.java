/*
 * Holds a title and a subtitle, both empty at first, and an enabled flag that starts as true.
 */
package account.db.arbdatabase;

public final class StringOptions {

  public String title;
  public String subtitle;
  public boolean enabled;

  public StringOptions() {
    title = "";
    enabled = true;
    subtitle = "";
  }
}
