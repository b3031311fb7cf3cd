package app.main;

import acc.app.accapp.PosBillScreen;

/**
 * A line's quantity grew by a repeated material: selects the line and redraws the lines and totals.
 * UI thread.
 */
public final class MaterialRowUpdater implements Runnable {
    public final PosBillScreen screen;
    public final int row;
    public final boolean skipCurrencyCheck;

    public MaterialRowUpdater(PosBillScreen screen, int row, boolean skipCurrencyCheck) {
        this.screen = screen;
        this.row = row;
        this.skipCurrencyCheck = skipCurrencyCheck;
    }

    @Override
    public final void run() {
        screen.itemsAdapter.selectRow(row);
        screen.itemsAdapter.refreshTotals();
    }
}
