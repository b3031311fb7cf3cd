package account.db.arbdatabase;

/**
 * The licence state read from the activation data: days left (0 when none), whether it never
 * expires, and which parts it covers. A new instance is an unlicensed state.
 */
public final class LicenseInfo {

    public int daysRemaining = 0;
    public boolean isLifetime = false;
    public boolean cpEnabled = false;
    public boolean adminEnabled = false;
    public boolean customerEnabled = false;
    public boolean spEnabled = false;
}
