/*
 * Connects the database on its own thread for the parent screen. On success, a
 * ShowActivityRunnable built from this thread opens the target activity with the screen callbacks
 * on the UI thread. On failure, the parent shows a connection-error message. Exceptions are
 * logged, and the progress dialog is cancelled in finally on every path.
 */
package account.db.arbdatabase;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class DatabaseConnectThread extends Thread {

    public final BaseActivity parent;
    public final Class activity;
    public final BaseActivity.Callbacks[] screens;
    public final ProgressDialog progressDialog;

    public DatabaseConnectThread(BaseActivity parent, Class activity,
                                 BaseActivity.Callbacks[] screens,
                                 ProgressDialog progressDialog) {
        this.parent = parent;
        this.activity = activity;
        this.screens = screens;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        BaseActivity parentScr = parent;
        ProgressDialog progressD = progressDialog;
        try {
            if (AppDatabase.connectDatabase(parentScr)) {
                // Passes this thread so the runnable can read parent, activity and screens from
                // its final fields.
                parentScr.runOnUiThread(new ShowActivityRunnable(this));
            } else {
                parentScr.showMes(R.string.meg_error_connecting_database);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB352", ex);
        } finally {
            progressD.cancel();
        }
    }
}
