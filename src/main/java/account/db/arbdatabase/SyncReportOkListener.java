/*
 * Shows a wait dialog and starts ClearTablesThread with the helper and that dialog, so the loading
 * runs off the UI thread.
 */
package account.db.arbdatabase;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.main.MainActivity;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * OK of the sync-report question: loads the report files from the server under a progress dialog.
 */
public final class SyncReportOkListener implements DialogInterface.OnClickListener {
    public final SyncHelper helper;
    public final MainActivity activity;

    public SyncReportOkListener(SyncHelper syncHelper, MainActivity m) {
        this.helper = syncHelper;
        this.activity = m;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            // The dialog is indeterminate, with an empty title and a localized message.
            ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getLang(R.string.sync_please_wait), true);
            // The thread receives the dialog; nothing here closes it.
            new ClearTablesThread(helper, progressDialog).start();
        }
        catch (Exception ex) {
            // A failure to show the dialog or start the thread is logged under DB733.
            ArbGlobal.addError("DB733", ex);
        }
    }
}
