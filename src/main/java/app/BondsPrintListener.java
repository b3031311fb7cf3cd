/*
 * Dialog button handler that prints the merged bond through the Bonds screen's printRecord,
 * whichever button fired it.
 */
package app;

import acc.app.accapp.Bonds;

import android.content.DialogInterface;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Print button of the cancel-merge question: prints the merged bond.
 */
public final class BondsPrintListener implements DialogInterface.OnClickListener {
    public final Bonds screen;

    public BondsPrintListener(Bonds screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            screen.printRecord();
        } catch (Exception ex) {
            // Print errors are logged, not thrown.
            ArbGlobal.addError("Acc346", ex);
        }
    }
}
