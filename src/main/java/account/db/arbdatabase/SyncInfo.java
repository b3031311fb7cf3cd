package account.db.arbdatabase;

/**
 * Row count, highest Number and newest ModifiedDate of one table on the offline (local) and the
 * server (remote) side; isUpdate tells whether they differ, so the table must be copied again.
 */
public final class SyncInfo {

    public boolean isUpdate = true;
    public int localCount = 0;
    public int remoteCount = 0;
    public int localNumber = 0;
    public int remoteNumber = 0;
    public String localDate = "";
    public String remoteDate = "";
}
