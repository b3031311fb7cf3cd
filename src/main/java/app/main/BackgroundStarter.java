/*
 * Runnable that starts a new VersionCheckThread and logs any exception thrown while starting it
 * under Acc998.
 */
package app.main;

import arb.mhm.arbstandard.ArbGlobal;

    public final class BackgroundStarter implements Runnable {

        public final void run() {
            try {
                new VersionCheckThread().start();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc998", ex);
            }
        }
    }
