/*
 * Runnable that marks the POS screen's focus as requested, gives focus to its tables edit and sets
 * that edit's GUID through setGUIDNotEvent, logging any failure as Acc667.
 */
package app.main;

import acc.app.accapp.PosTouchBase;

import arb.mhm.arbstandard.ArbGlobal;

public final class FocusInputTask implements Runnable {

    public final PosTouchBase posTouch;

    public FocusInputTask(PosTouchBase base) {

        posTouch = base;
    }

    @Override
    public final void run() {

        PosTouchBase base = posTouch;

        try {

            base.focusRequested = true;

            base.tablesEdit.requestFocus();

            base.tablesEdit.setGUIDNotEvent("");

        } catch (Exception e) {

            ArbGlobal.addError("Acc667", e);
        }
    }
}
