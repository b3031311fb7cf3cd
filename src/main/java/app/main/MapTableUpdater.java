/*
 * Runnable that attaches the map table's adapter to its list view. For app types other than 2 and
 * 3, it also shows the given text in totalText after formatting it with AppSettings.formatNumber.
 */
package app.main;

import acc.app.accapp.MapTable;

import arb.mhm.arbstandard.ArbGlobal;

public final class MapTableUpdater implements Runnable {
    public final MapTable table;
    public final String text;

    public MapTableUpdater(MapTable table, String text) {
        this.table = table;
        this.text = text;
    }

    @Override
    public final void run() {
        MapTable mapTable = table;
        try {
            mapTable.listView.setAdapter(mapTable.adapter);
            int appType = AppSettings.appType;
            // For appType 2 or 3, the totalText view is left unchanged.
            if (appType != 2 && appType != 3) {
                mapTable.totalText.setText(AppSettings.formatNumber(text));
            }
        } catch (Exception exception) {
            ArbGlobal.addError("Acc464", exception);
        }
    }
}
