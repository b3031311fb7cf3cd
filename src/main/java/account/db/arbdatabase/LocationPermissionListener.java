package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbLocation;

/**
 * Told whether location access was granted. Without it the lookup ends with no result, so a
 * refusal is only logged.
 */
public final class LocationPermissionListener implements ArbLocation.OnPermission {

    public final void onPermission(boolean granted) {
        if (!granted) {
            ArbGlobal.addMes("location permission refused");
        }
    }
}
