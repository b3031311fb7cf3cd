/*
 * Loads a card's record on a worker thread. changesEnabled is switched off while loadRecord and
 * refreshData run. The finally block always switches it back on, starts the card's background load
 * and, if requested, closes the wait dialog.
 */
package account.db.arbdatabase;

import arb.mhm.arbstandard.ArbGlobal;

public final class DatabaseTask extends Thread {
    public final CardActivityBase dbHelper;
    public final String key;
    public final boolean showProgress;
    public final boolean closeDialog;

    public DatabaseTask(CardActivityBase card, String key, boolean closeDialog) {
        this.dbHelper = card;
        this.key = key;
        this.showProgress = true;
        this.closeDialog = closeDialog;
    }

    @Override
    public final void run() {
        boolean closeWait = this.closeDialog;
        boolean progress = this.showProgress;
        CardActivityBase card = this.dbHelper;
        // showProgress is set to true by the only constructor, so the refresh and the background
        // load always happen.
        boolean reload = progress;

        String step = null;
        try {
            // The step marker grows as work advances, so a logged error shows how far the run got.
            step = "00-01";
            card.changesEnabled = false;
            step = "00-01-02";
            CardActivityBase loader = card;
            loader.loadRecord(this.key);
            step = "00-01-02-03";
            if (reload) {
                step = step + "-04";
                loader.refreshData();
                step = step + "-05";
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB310_" + card.cardName, e, step);
        } finally {
            card.changesEnabled = true;
            if (reload) {
                card.startBackgroundLoad();
            }

            if (closeWait) {
                card.closeDialogWait((String)null);
            }

        }

    }

}
