package account.db.arbdatabase;

/**
 * The version number stored in a database, e.g. 210500.
 */
public final class DbVersionInfo {

    public int version = 0;
}
