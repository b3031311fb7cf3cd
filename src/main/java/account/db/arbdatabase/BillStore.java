package account.db.arbdatabase;

import android.app.ProgressDialog;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Downloads the images of the shown cards from the server into the local image store, off the UI
 * thread: the card images of materials, groups, customers, employees and users, and the screen
 * and photo images of branches. The progress dialog is closed and the outcome shown whatever
 * happens.
 */
public final class BillStore extends Thread {

    public final SyncHelper helper;
    public final ProgressDialog progressDialog;

    public BillStore(SyncHelper helper, ProgressDialog progressDialog) {
        this.helper = helper;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        boolean done = false;
        try {
            if (AppGlobals.getRemoteDb().checkConnect()) {
                done = SyncHelper.loadViewImages("Materials", "", "", "", "");
                done &= SyncHelper.loadViewImages("Groups", "", "", "", "");
                done &= SyncHelper.loadViewImages("Customers", "", "", "", "");
                done &= SyncHelper.loadViewImages("Employees", "", "", "", "");
                done &= SyncHelper.loadViewImages("Users", "", "", "", "");
                done &= SyncHelper.loadViewImages("Branchs", "ScreenGUID", "Photo00GUID", "Photo01GUID", "Photo02GUID");
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB562", ex);
        } finally {
            progressDialog.dismiss();
        }
        AppDatabase.showMessage(done ? R.string.mes_modified_successfully : R.string.meg_error_connecting_database);
    }
}
