/*
 * Builds a print task from the owner's materials on a background thread. If the task is not null,
 * it posts an OpenSettlementRunnable to the UI thread to show it. Any exception is logged under
 * the code Acc454. The progress dialog is cancelled in every case, whether or not a task was
 * built.
 */
package acc.app.accapp;

import android.app.ProgressDialog;

import app.main.BaseBillTask;

import arb.mhm.arbstandard.ArbGlobal;

public final class LoadSettlementThread extends Thread {
    public final ListMaterials.PrintAction owner;
    public final ProgressDialog progress;

    public LoadSettlementThread(ListMaterials.PrintAction owner, ProgressDialog progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ListMaterials.PrintAction self = this.owner;
        try {
            BaseBillTask task = self.materials.createPrintTask();
            if (task != null) {
                self.materials.runOnUiThread(new OpenSettlementRunnable(this, task));
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc454", ex);
        } finally {
            this.progress.cancel();
        }
    }
}
