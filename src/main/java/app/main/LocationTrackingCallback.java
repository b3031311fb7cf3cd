/*
 * Location listener bound to one customer: each location it receives starts a VisitSaver with that
 * location and the customer's name and GUID, and a failure is logged as Acc753.
 */
package app.main;

import acc.app.accapp.VisitedList;
import account.db.arbdatabase.LocationHelper;

import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbGlobal;

public final class LocationTrackingCallback implements LocationHelper.LocationListener {

    public final VisitedList list;
    public final String guid;
    public final String name;

    @Override
    public final void onLocation(ArbClass.ArbTLocation location) {

        try {
            // VisitSaver takes the name before the GUID, the reverse of this constructor's order.
            new VisitSaver(location, name, guid).start();
        } catch (Exception e) {

            ArbGlobal.addError("Acc753", e);
        }
    }

    public LocationTrackingCallback(VisitedList visitedList, String customerGuid, String customerName) {

        this.list = visitedList;

        this.guid = customerGuid;

        this.name = customerName;
    }
}
