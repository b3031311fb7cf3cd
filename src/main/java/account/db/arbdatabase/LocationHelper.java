/*
 * Starts a location lookup through ArbLocation. It registers a result listener built around this
 * helper and a permission listener, then runs the lookup against the given activity. Any exception
 * during setup is swallowed.
 */
package account.db.arbdatabase;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbLocation;

public final class LocationHelper {
    /**
     * Public callback slot that callers assign; the result listener is given this helper when the
     * lookup starts.
     */
    public LocationListener onLocation;

    public final void requestLocation(ArbCompatActivity activity) {
        try {
            ArbLocation loc = new ArbLocation();
            loc.setOnLocation(new LocationResultListener(this));
            loc.setOnPermission(new LocationPermissionListener());
            // Execute comes after both listeners are registered, so both are in place before the
            // lookup begins.
            loc.execute(activity);
        } catch (Exception ex) {
            // location lookup failures are ignored
        }
    }

    public interface LocationListener {
        void onLocation(ArbClass.ArbTLocation tl);
    }
}
