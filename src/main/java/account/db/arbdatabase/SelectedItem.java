package account.db.arbdatabase;

/**
 * The number and GUID of a row chosen in a search list.
 */
public final class SelectedItem {

    public int number = 0;
    public String guid = "00000000-0000-0000-0000-000000000000";
}
