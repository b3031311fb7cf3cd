package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.SyncHelper;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Sends the records kept offline on to the server (when working offline), off the UI thread. With
 * rebuild the main screen's balances are read again, with notify the user is told the sync ran;
 * keepOpen leaves the offline database open for the work that follows.
 */
public final class SyncThread extends Thread {
    public final boolean rebuild;
    public final boolean notify;
    public final boolean keepOpen;

    public SyncThread(boolean rebuild, boolean notify, boolean keepOpen) {
        this.rebuild = rebuild;
        this.notify = notify;
        this.keepOpen = keepOpen;
    }

    @Override
    public final void run() {
        try {
            if (!AppDatabase.isOffline) {
                return;
            }
            SyncHelper.syncOffline(new SyncHelper());
            if (rebuild) {
                new BillHost().refresh();
            }
            if (notify) {
                AppDatabase.showMessage(R.string.sync);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1301", e);
        }
    }
}
