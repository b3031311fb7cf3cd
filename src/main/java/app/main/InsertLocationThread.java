/*
 * Background thread that writes one row to the LocationUser table. The row holds a new GUID, the
 * given type, the latitude and longitude as text, the linked bill GUID, the current user's GUID
 * and the current time. A missing location or a zero coordinate skips the insert, and failures are
 * logged under Acc753.
 */
package app.main;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbClass;
import arb.mhm.arbstandard.ArbGlobal;

import account.db.arbdatabase.AppDatabase;

public final class InsertLocationThread extends Thread {
    public final ArbClass.ArbTLocation location;

    /**
     * Written unchanged into the Type column.
     */
    public final int type;

    /**
     * Bound into the BillGUID column.
     */
    public final String billGuid;

    public InsertLocationThread(ArbClass.ArbTLocation location, int type,
                         String billGuid) {
        this.location = location;
        this.type = type;
        this.billGuid = billGuid;
    }

    public final void run() {
        try {
            double lat = 0, lon = 0;
            ArbClass.ArbTLocation location = this.location;
            if (location != null) {
                lat = location.lat;
                lon = location.lon;
            }
            // Either coordinate being exactly zero counts as no fix. For example, lat 31.5 with
            // lon 0 writes nothing, and so does a null location, because both coordinates stay 0.
            if (lat == 0 || lon == 0)
                return;
            ArbDbStatement statement = AppDatabase.getConnection().compileStatement(" insert into " +
                    "LocationUser  (GUID, Type, Latitude, Longitude, BillGUID, UserGUID, ModifiedDate) " +
                    " values " +
                    " (?, ?, ?, ?, ?, ?, ?)");
            try {

            statement.bindGuid(1, ArbSQLGlobal.newGuid());
            statement.bindInt(2, this.type);
            // Coordinates are bound as strings made by Double.toString, so 31.5 is stored as
            // "31.5".
            statement.bindStr(3, Double.toString(lat));
            statement.bindStr(4, Double.toString(lon));
            statement.bindGuid(5, this.billGuid);
            statement.bindGuid(6, AppDatabase.userGuid);
            // The timestamp is taken at insert time, not when the location was captured.
            statement.bindDateTime(7, AppDatabase.getDateTimeNow());
            statement.executeInsert();
            } finally {
                // The statement is closed whether the bindings and insert succeed or throw.
                statement.close();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc753", ex);
        }
    }
}
