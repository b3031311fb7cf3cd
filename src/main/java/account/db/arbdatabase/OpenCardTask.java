/*
 * Opens a card from a search dialog while a progress dialog is shown. The thread's only work is to
 * post a task to the helper activity's UI thread, where the card is opened by name and class, the
 * search dialog is closed and the progress dialog is dismissed.
 */
package account.db.arbdatabase;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Opens a card by name for a search dialog behind a progress dialog, which is closed whatever
 * happens.
 */
public final class OpenCardTask extends Thread {

    public final SearchDialogHelper helper;
    public final String name;
    public final Class<?> cardClass;
    public final ProgressDialog progressDialog;

    public OpenCardTask(SearchDialogHelper helper, String name, Class<?> cardClass, ProgressDialog progressDialog) {
        this.helper = helper;
        this.name = name;
        this.cardClass = cardClass;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        final SearchDialogHelper helper = this.helper;
        try {
            helper.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        helper.openCard("00000000-0000-0000-0000-000000000000", name, cardClass);
                        // Reached only when openCard returns normally; after a failure the search
                        // dialog stays open.
                        helper.dismissDialog();
                    } catch (Exception ex) {
                        ArbGlobal.addError("DB140", ex);
                    } finally {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ArbGlobal.addError("DB359", ex);
            // If posting fails, the task never runs, so the progress dialog is dismissed here
            // instead of in the finally above.
            progressDialog.dismiss();
        }
    }
}
