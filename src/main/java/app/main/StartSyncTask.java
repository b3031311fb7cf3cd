/*
 * Runnable that starts a sync. It shows an indeterminate progress dialog with the sync-wait
 * message. It then passes that dialog, a new SyncHelper, the fast-sync flag and the showErrors
 * choice to a new SyncThread and starts it. It creates a dialog, so it must run on the UI thread;
 * setup errors are logged under Acc247.
 */
package app.main;

import android.app.ProgressDialog;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SyncHelper;
import account.db.arbdatabase.SyncThread;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class StartSyncTask implements Runnable {
    public final BaseActivity activity;

    /**
     * Passed on to SyncThread as the flag that controls whether errors are shown.
     */
    public final boolean showErrors;

    public StartSyncTask(BaseActivity activity, boolean showErrors) {
        this.activity = activity;
        this.showErrors = showErrors;
    }

    public final void run() {
        try {
            ArbGlobal.addMes("showSyncOffline:04");
            SyncHelper offlineSync = new SyncHelper();
            BaseActivity activity = this.activity;
            // The fast-sync option (SettingSync) is passed as SyncThread's fast flag.
            boolean is_post_online = DbOptions.isSyncFast;
            boolean showError = showErrors;
            // The dialog is shown before the thread starts and is handed to it; nothing in this
            // class closes it.
            ProgressDialog progressDialog = ProgressDialog.show(activity,
                    "",
                    AppDatabase.getLang(R.string.sync_please_wait), true);
            new SyncThread(offlineSync, is_post_online, activity, showError, progressDialog).start();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc247", ex);
        }
    }
}
