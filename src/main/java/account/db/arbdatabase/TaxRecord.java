package account.db.arbdatabase;

/**
 * The offline TaxID of one synced Pos or PosBonds row, kept by GUID so that syncOffline can give
 * each TaxID group a new number in main.
 */
public final class TaxRecord {

    public String guid = "00000000-0000-0000-0000-000000000000";
    public int taxId;

    public TaxRecord(int taxId) {
        this.taxId = taxId;
    }
}
