/*
 * Runs a query given as text on the readable database in a worker thread, then posts the resulting
 * cursor with all the line's values to the screen's addItemFromCursor on the UI thread. The values
 * are copied into final fields at construction and passed through unchanged; the thread only moves
 * them across. The screen's wait dialog is closed in every case, whether the query succeeded or
 * failed.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Reads the material of a line to add off the UI thread (on MSSQL), then adds the line on the UI
 * thread and closes the screen's progress.
 */
public final class QueryAddItemThread extends Thread {
    public final BillEditActivity screen;
    public final String query;
    public final double qty, price;
    public final int unitType;
    public final String unitCode;
    public final double unitRate, disc, discPercent, extra, extraPercent, vat, vatCelsius, bonusQty;
    public final String notes, costGuid, costName, storeGuid, storeName;

    public QueryAddItemThread(BillEditActivity screen, String query, double qty, double price, int unitType, String unitCode,
                              double unitRate, double disc, double discPercent, double extra, double extraPercent, double vat,
                              double vatCelsius, double bonusQty, String notes, String costGuid, String costName, String storeGuid,
                              String storeName) {
        this.screen = screen;
        this.query = query;
        this.qty = qty;
        this.price = price;
        this.unitType = unitType;
        this.unitCode = unitCode;
        this.unitRate = unitRate;
        this.disc = disc;
        this.discPercent = discPercent;
        this.extra = extra;
        this.extraPercent = extraPercent;
        this.vat = vat;
        this.vatCelsius = vatCelsius;
        this.bonusQty = bonusQty;
        this.notes = notes;
        this.costGuid = costGuid;
        this.costName = costName;
        this.storeGuid = storeGuid;
        this.storeName = storeName;
    }

    @Override
    public final void run() {
        try {
            // The query runs here, off the UI thread; the cursor is final so the posted runnable
            // can hand it to the screen.
            final ArbDbCursor cursor = AppDatabase.getReadableDb().rawQuery(query);
            screen.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    screen.addItemFromCursor(cursor, qty, price, unitType, unitCode, unitRate, disc, discPercent, extra,
                            extraPercent, vat, vatCelsius, bonusQty, notes, costGuid, costName, storeGuid, storeName);
                }
            });
        } catch (Exception e) {
            // A failed query is logged under Acc128 and no line is added.
            ArbGlobal.addError("Acc128", e);
        } finally {
            // Runs after success and failure alike, so the wait never stays open; the null is cast
            // to pick the View overload.
            screen.closeDialogWait((android.view.View) null);
        }
    }
}
