/*
 * Runnable that calls clickPrinter on the main activity and logs any exception instead of letting
 * it escape.
 */
package app.main;

import arb.mhm.arbstandard.ArbGlobal;

public final class ClickPrinterTask implements Runnable {
    @Override
    public final void run() {
        try {
            AppContext.mainActivity.clickPrinter();
        } catch (Exception exception) {
            ArbGlobal.addError("Acc276", exception);
        }
    }
}
