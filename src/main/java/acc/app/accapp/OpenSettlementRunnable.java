/*
 * Opens a print preview of a prepared settlement task on the UI thread. It sets the preview labels
 * to the localized inventory-settlement title, with the store name from the loading thread's owner
 * as the hint. It then builds a PrintPreview on the materials activity with the global print
 * settings. Exceptions are logged under Acc454, the same code the loading thread uses.
 */
package acc.app.accapp;

import app.main.BaseBillTask;
import app.main.PrintPreview;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.PreviewLabels;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class OpenSettlementRunnable implements Runnable {
    public final LoadSettlementThread thread;
    public final BaseBillTask task;

    public OpenSettlementRunnable(LoadSettlementThread thread, BaseBillTask task) {
        this.thread = thread;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            LoadSettlementThread t = thread;          // local ref to outer thread
            PreviewLabels pl = new PreviewLabels(0);
            pl.title = AppDatabase.getLang(R.string.inventory_settlement);
            pl.hint = t.owner.materials.store.getName();
            new PrintPreview(
                    t.owner.materials,            // host Activity
                    DbOptions.printSettings,
                    task,                         // preview task
                    pl,                           // labels
                    false
            );
        } catch (Exception ex) {
            ArbGlobal.addError("Acc454", ex);
        }
    }
}
