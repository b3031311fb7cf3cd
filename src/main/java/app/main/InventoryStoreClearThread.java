/*
 * Background thread that deletes every InventoryStore row for one store, then posts a
 * refreshInventory call to the ManualInventory UI thread with the constant GUID and false. The
 * progress dialog is cancelled in finally, so it closes whether the delete succeeds or fails. On
 * failure the error is logged and no refresh is posted.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

// Clear Store Items
public final class InventoryStoreClearThread extends Thread {
    public final String storeGuid;
    public final ProgressDialog progressDialog;
    public final acc.app.accapp.ManualInventory inventory;

    public InventoryStoreClearThread(
        acc.app.accapp.ManualInventory inventory,
        String storeGuid,
        ProgressDialog progressDialog) {
        super();
        this.inventory = inventory;
        this.storeGuid = storeGuid;
        this.progressDialog = progressDialog;
    }

    public void run() {
        String wh = null;
        try {
            // The clause keeps the shape (1 = 1) and StoreGUID = '...', with the store GUID placed
            // between the quotes. For example, abc yields (1 = 1)  and StoreGUID = 'abc'.
            wh = "(" + "1 = 1" + ") "
                + " and " + "StoreGUID" + " = '"
                + storeGuid + "'";
            // DELETE LINES
            AppDatabase.getDatabase().execSQL("delete from InventoryStore where "
                + wh);
            inventory.runOnUiThread(new Runnable() {
                public void run() {
                    inventory.refreshInventory("00000000-0000-0000-0000-000000000000",
                        false);
                }
            });
        } catch (Exception e) {
            ArbGlobal.addError("Acc346", e);
        } finally {
            progressDialog.cancel();
        }
    }
}
