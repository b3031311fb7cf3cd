/*
 * Background thread that walks the ListMaterials adapter's items and sets each one's quantity
 * again to its own current quantity, unit and price. It then posts a list refresh from position 0
 * to the UI thread. An exception ends the loop and is logged as Acc346. The progress dialog is
 * cancelled in the finally block either way.
 */
package acc.app.accapp;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class ClearMaterialsThread
        extends Thread {
    @Override
    public final void run() {
        try {
            try {
                int i = 0;
                while (i < this.materials.adapter.count) {
                    ArbGlobal.addMes("clearAllMaterials:".concat(Integer.toString(i)));
                    // Each item is passed its own quantity, unlike ClearMaterialsRemainderThread,
                    // which passes quantity minus usedQuantity.
                    this.materials.setItemQuantity(this.materials.adapter.items[i].quantity, this.materials.adapter.items[i], i, this.materials.adapter.items[i].unit, this.materials.adapter.items[i].price, false);
                    ++i;
                }
                // Android views may only be touched on the UI thread, so the refresh is posted
                // there after the loop.
                this.materials.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ClearMaterialsThread.this.materials.refreshList(0);
                    }
                });
            } catch (Exception ex) {
                ArbGlobal.addError("Acc346", ex);
            }
        } finally {
            this.progressDialog.cancel();
        }
    }

    public final ListMaterials materials;
    public final ProgressDialog progressDialog;

    public ClearMaterialsThread(ListMaterials materials, ProgressDialog progressDialog) {
        this.materials = materials;
        this.progressDialog = progressDialog;
    }
}
