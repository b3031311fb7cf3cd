/*
 * Background thread that walks the ListMaterials adapter's items and sets each one's quantity to
 * what remains after its used quantity, keeping its unit and price. It then posts a list refresh
 * to the UI thread. An exception ends the loop and is logged as Acc346. The progress dialog is
 * cancelled in the finally block on success or failure.
 */
package acc.app.accapp;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class ClearMaterialsRemainderThread
        extends Thread {
    @Override
    public final void run() {
        try {
            try {
                int i = 0;
                while (i < this.materials.adapter.count) {
                    ArbGlobal.addMes("clearAllMaterials:".concat(Integer.toString(i)));
                    // Example: quantity 10 with usedQuantity 4 sets the item to 6.
                    this.materials.setItemQuantity(this.materials.adapter.items[i].quantity - this.materials.adapter.items[i].usedQuantity, this.materials.adapter.items[i], i, this.materials.adapter.items[i].unit, this.materials.adapter.items[i].price, false);
                    ++i;
                }
                // The refresh is posted because Android views may only be changed on the UI
                // thread.
                this.materials.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ClearMaterialsRemainderThread.this.materials.refreshList(0);
                    }
                });
            } catch (Exception ex) {
                ArbGlobal.addError("Acc346", ex);
            }
        } finally {
            // This runs in finally so a failure still closes the dialog.
            this.progressDialog.cancel();
        }
    }

    public final ListMaterials materials;
    public final ProgressDialog progressDialog;

    public ClearMaterialsRemainderThread(ListMaterials materials, ProgressDialog progressDialog) {
        this.materials = materials;
        this.progressDialog = progressDialog;
    }
}
