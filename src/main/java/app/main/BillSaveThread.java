/*
 * Runs UpdateChecker.checkUpdate for the given activity and mode on a background thread and passes
 * any exception to ArbGlobal.addError as Acc1150.
 */
package app.main;

import account.db.arbdatabase.UpdateMode;

import arb.mhm.arbstandard.ArbGlobal;

public final class BillSaveThread
extends Thread {
    public final UpdateChecker owner;
    public final MainActivity request;
    public final UpdateMode mode;

    public BillSaveThread(UpdateChecker updateChecker, MainActivity mainActivity, UpdateMode updateMode) {
        this.owner = updateChecker;
        this.request = mainActivity;
        this.mode = updateMode;
    }

    @Override
    public final void run() {
        try {
            UpdateChecker.checkUpdate(this.owner, this.request, this.mode);
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc1150", e);
        }
        finally {
            // The owner's progressDialog is dismissed only in Manual mode. Because this sits in
            // finally, it is dismissed even when the check throws.
            if (this.mode == UpdateMode.Manual) {
                this.owner.progressDialog.dismiss();
            }
        }
    }

}
