package account.db.arbdatabase;

/**
 * A list adapter that knows how many rows it loaded.
 */
public abstract class ListAdapterBase extends ArbBaseAdapter {

    public int rowCount = 0;
}
