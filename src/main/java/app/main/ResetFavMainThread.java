/*
 * Background thread that switches the favourites-main option off in two places: the in-memory
 * DbOptions.isSearchOn flag and the stored isFavMain option. Failures are logged under Acc1002.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbGlobal;

public final class ResetFavMainThread extends Thread {

    public final void run() {
        try {
            boolean isActiveCallLog = SettingsActivity.isActiveCallLog;
            DbOptions.isSearchOn = false;
            DbOptions.setBoolOption("isFavMain", Boolean.FALSE);
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1002", ex);
        }
    }
}
