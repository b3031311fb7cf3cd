package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbLocation;

/**
 * Receives the position found by a location lookup and hands it to the helper's listener, if one
 * is set.
 */
public final class LocationResultListener implements ArbLocation.OnLocation {

    public final LocationHelper helper;

    public LocationResultListener(LocationHelper helper) {
        this.helper = helper;
    }

    public final void onLocation(ArbClass.ArbTLocation location) {
        LocationHelper.LocationListener listener = helper.onLocation;
        if (listener != null) {
            listener.onLocation(location);
        }
    }
}
