package account.db.arbdatabase;

/**
 * A row picked from a list.
 */
public final class ListRow {

    public String name = "";
}
