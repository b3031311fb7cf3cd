/*
 * All its work is done by the constructor, which posts one task to the screen's UI thread;
 * creating the object is the whole call.
 */
package app.main;

import acc.app.accapp.PosBillScreen;

import android.view.View;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * After a material is added, opens the quantity pad of the selected line (the line's edit).
 */
public final class ScreenRefresher {
    public final PosBillScreen screen;

    public ScreenRefresher(final PosBillScreen screen) {
        this.screen = screen;
        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int row = screen.itemsAdapter.selectedRow;
                    // A negative selected row means none is selected, so nothing opens.
                    if (row < 0) {
                        return;
                    }
                    // A throwaway View carries the row index as its tag for selectOrEdit.
                    View v = new View(screen);
                    v.setTag(row);
                    screen.itemsAdapter.selectOrEdit(v);
                } catch (Exception e) {
                    ArbGlobal.addError("Acc478", e);
                }
            }
        });
    }
}
