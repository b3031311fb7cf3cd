/*
 * Background thread that waits one millisecond and then cancels the given progress dialog. Any
 * error, including an interrupted sleep, is logged under Acc479.
 */
package app.main;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

public final class DialogDismissThread extends Thread {
    public final ProgressDialog progressDialog;

    public DialogDismissThread(ProgressDialog dialog) {
        this.progressDialog = dialog;
    }


    public final void run() {
        try {
            Thread.sleep(1);
            progressDialog.cancel();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc479", ex);
        }
    }
}
