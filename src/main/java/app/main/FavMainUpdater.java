/*
 * Worker thread that flips the favourites-main option, DbOptions.isSearchOn, and stores the result
 * as the isFavMain option. It then posts ShowPartsViewTask to the UI thread. Turning the option on
 * needs both the connection check and the activity's setFavMain(true) to succeed. The progress
 * dialog is cancelled on every path.
 */
package app.main;

import android.app.ProgressDialog;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbGlobal;

public final class FavMainUpdater extends Thread {

    public final MainActivity.FavoritesClickListener listener;

    public final ProgressDialog progressDialog;


    public FavMainUpdater(MainActivity.FavoritesClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    public final void run() {
        try {
            // toggles the option: switching it on needs a working connection
            boolean canOpen = !DbOptions.isSearchOn;
            // A failed connection check returns early, which leaves the option and the views
            // unchanged.
            if (canOpen &&
                    !AppDatabase.getConnection().checkConnect()) {
                return;
            }
            // If setFavMain fails, the option is stored as off instead of on.
            if (canOpen && !listener.activity.setFavMain(true))
                canOpen = false;
            boolean isActiveCallLog = SettingsActivity.isActiveCallLog;
            // For example, if isSearchOn is true, canOpen starts false, so the option is switched
            // off without any connection check or setFavMain call.
            DbOptions.isSearchOn = canOpen;
            DbOptions.setBoolOption("isFavMain", canOpen);
            listener.activity.runOnUiThread(new ShowPartsViewTask(this));
        } catch (Exception ex) {
            ArbGlobal.addError("Acc997", ex);
        } finally {
            // This runs after the early return and after errors too, so the dialog is closed in
            // every case.
            progressDialog.cancel();
        }
    }
}
