/*
 * Cursor-backed list adapter of bill rows whose click, reset and cancel events set a default flag
 * for the row's GUID in billStore. bindRow reformats each row's amount through rounding when price
 * lists are on. updateBill decides whether the flag is written, and it clears the selection after
 * each write.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AmountRounder;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ArbCursorAdapter;
import account.db.arbdatabase.BillRow;
import account.db.arbdatabase.DbOptions;

import android.app.ProgressDialog;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class BillUpdater extends ArbCursorAdapter {
    public BasePosMenu billStore;
    /**
     * This value is read once at construction, and applyDefaults later uses it as the row layout
     * id.
     */
    public int initialState = SettingsActivity.materialCount;
    public ProgressDialog waitDialog;

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void applyDefaults() {
        layoutId = initialState;
        iconId = R.drawable.material;
    }

    @Override
    public final void bindRow(ArbDbCursor dataCursor, int row) {
        try {
            // Rounding applies only when price lists are enabled and the current user GUID differs
            // from the zero GUID; the rounded value is written back into amountText for display.
            if (DbOptions.usePriceLists && !AppSettings.currentUser.guid.equals("00000000-0000-0000-0000-000000000000")) {
                BillRow ri = rows[row];
                double temp = ArbConvert.StrToDouble(ri.amountText);
                ri.amountText = AppSettings.formatAmount(AmountRounder.roundAmount(ri.guid, 6, 0, temp), false);
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc254", ex);
        }
    }

    /**
     * With reset true the write always happens; without reset the flag is written only if
     * isEnabledFor(guid) is false. For example, onRowCancel on a row that is already enabled
     * returns with no change.
     */
    public final void updateBill(final String guid, final boolean flag, final boolean reset) {
        // In debug mode with no server database, the work runs on a new thread behind a wait
        // dialog that is cancelled in finally; otherwise it runs on the calling thread.
        if (DbOptions.isDebugMode && !DbOptions.isServerDbAvailable()) {
            if (DbOptions.isDebugMode)
                waitDialog = ProgressDialog.show(context, "", AppDatabase.getText(R.string.meg_add_please_wait), true);
            new Thread() {
                public void run() {
                    try {
                        if (billStore != null) {
                            if (reset) {
                                billStore.setDefaultFlag(guid, flag);
                                // Setting selectedPosition to -1 leaves no row selected after a
                                // flag change.
                                selectedPosition = -1;
                            } else if (!billStore.isEnabledFor(guid)) {
                                billStore.setDefaultFlag(guid, flag);
                                selectedPosition = -1;
                            }
                        }
                    } catch (Exception ex) {
                        ArbGlobal.addError("Acc254", ex);
                    } finally {
                        if (DbOptions.isDebugMode)
                            waitDialog.cancel();
                    }
                }
            }.start();
        } else {
            try {
                if (billStore != null) {
                    if (reset) {
                        billStore.setDefaultFlag(guid, flag);
                    } else {
                        if (billStore.isEnabledFor(guid))
                            return;
                        billStore.setDefaultFlag(guid, flag);
                    }
                    selectedPosition = -1;
                }
            } catch (Exception ex) {
                ArbGlobal.addError("Acc254", ex);
            }
        }
    }

    @Override
    public final void onRowClick(BillRow ri) {
        updateBill(ri.guid, false, false);
    }

    @Override
    public final void onRowReset(BillRow ri) {
        updateBill(ri.guid, false, true);
    }

    @Override
    public final void onRowCancel(BillRow ri) {
        updateBill(ri.guid, true, false);
    }

    @Override
    public final ArbDbSQL openDatabase() {
        return AppDatabase.getDatabase();
    }

}
