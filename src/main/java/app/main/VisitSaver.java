package app.main;

import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Records a visit to a customer at a location fix: a location row of the visit type linked to the
 * customer.
 */
public final class VisitSaver extends Thread {
    public static final int VISIT = 2;

    public final ArbClass.ArbTLocation location;
    public final String name;
    public final String customerGuid;

    public VisitSaver(ArbClass.ArbTLocation location, String name, String customerGuid) {
        this.location = location;
        this.name = name;
        this.customerGuid = customerGuid;
    }

    @Override
    public final void run() {
        ArbGlobal.addMes("visit: " + name);
        new InsertLocationThread(location, VISIT, customerGuid).run();
    }
}
