package account.db.arbdatabase;

/**
 * The outcome of copying one table: whether it succeeded and how many rows were copied.
 */
public final class TableResult {

    public boolean success = true;
    public int count = 0;
}
