package account.db.arbdatabase;

/**
 * What the activation server holds for this device. Until a row is read the device has no id and
 * no key.
 */
public final class ActivationResult {

    public int id = 0;
    public String key = "";
    public boolean isBlocked = false;
    public boolean isBlockFull = false;
    public boolean missingIdentifiers = false;
}
