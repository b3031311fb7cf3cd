/*
 * Runnable that finishes a settings change, asking for confirmation first in one case. With the
 * network on, a change of index to or from 1, while forceRefresh equals DbOptions.isTrainingMode,
 * opens the display-name confirmation instead. In every other case the owner finishes with the
 * changed setting, and any failure is logged as Acc351.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbGlobal;

public final class DeferredRefreshTask implements Runnable {

    public final SettingsActivity owner;
    public final int index;
    public final boolean forceRefresh;

    public DeferredRefreshTask(SettingsActivity settingsActivity, int index, boolean forceRefresh) {

        this.owner = settingsActivity;

        this.index = index;

        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {

        try {

            if (DbOptions.isNetworkOn) {

                boolean indexChanged = index != DbOptions.lastIndex;

                // For example, lastIndex 1 and index 2 with both flags false asks for
                // confirmation; index 3 after lastIndex 2 does not.
                boolean needsConfirm = indexChanged && (forceRefresh == DbOptions.isTrainingMode) && (DbOptions.lastIndex == 1 || index == 1);

                if (needsConfirm) {

                    SettingsActivity.confirmDisplayNameChange(owner, forceRefresh);

                    return;
                }
            }

            owner.finishWithChangeSetting();

        } catch (Exception e) {

            ArbGlobal.addError("Acc351", e);
        }
    }
}
