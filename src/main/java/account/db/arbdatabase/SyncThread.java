/*
 * Background thread that synchronizes local tables against the SQL client in a fixed order, then
 * dismisses the progress dialog. It resets shared progress fields, checks for a client and a live
 * connection, and opens the offline database. Unless skipSync is set, it then syncs each table
 * through SyncHelper and folds any failure into one success flag. A child table such as
 * GroupItems, PriceBranch or CostItems is synced only when its parent reports at least one row. On
 * failure with showErrors set, a non-cancelable restart dialog is posted to the UI thread, and the
 * finally block dismisses the progress dialog on every path.
 */
package account.db.arbdatabase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbSQLClient;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class SyncThread extends Thread {
    public final BaseActivity activity;
    /**
     * The requested mode; run may downgrade it to a full sync before any table is touched.
     */
    public final boolean fastSync;
    public final ProgressDialog progressDialog;
    /**
     * Also gates fast mode: most tables receive isFastSync && showErrors, so with this false they
     * sync in full mode even when fastSync is true.
     */
    public final boolean showErrors;
    public final SyncHelper syncHelper;

    public SyncThread(SyncHelper helper, boolean isFastSync, BaseActivity act, boolean showErr, ProgressDialog dialog) {
        this.syncHelper = helper;
        this.fastSync = isFastSync;
        this.activity = act;
        this.showErrors = showErr;
        this.progressDialog = dialog;
    }

    @Override
    public final void run() {
        BaseActivity activity = this.activity;
        Dialog progressDialog = this.progressDialog;
        SyncHelper syncHelper = this.syncHelper;
        boolean isFastSync = this.fastSync;
        try {
            // Resets the shared progress fields in AppDatabase before the run begins.
            AppDatabase.progressValue = "";
            AppDatabase.statusText = 1.0d;
            // With no client, only a restart message is shown; nothing syncs, but finally still
            // dismisses the dialog.
            if (AppDatabase.getSqlClient() == null) {
                AppDatabase.showMessageRes(R.string.mes_must_restart_program);
            } else if (AppDatabase.getSqlClient().checkConnect()) {
                boolean isSuccess = true;
                // Set for every app type, but finally clears it only when appType is 2, so for
                // other types it stays true after the run.
                ArbSQLClient.isBigSync = true;
                // Throws NullPointerException into the outer catch if the helper is null, before
                // any table is touched.
                syncHelper.getClass();
                // If the offline database cannot be opened, no table syncs and no error dialog
                // appears, because that check sits inside this block.
                if (SyncHelper.openOfflineDatabase(activity)) {
                    // With skipSync set, isSuccess stays true, so the restart dialog below is
                    // never shown.
                    if (!AppDatabase.skipSync) {
                        // Example: fastSync true, showErrors true and a different master user give
                        // a full sync. Both downgrades apply only when showErrors is true.
                        if (isFastSync && this.showErrors && !SyncHelper.isSameMasterUser(syncHelper)) {
                            isFastSync = false;
                        }
                        if (this.showErrors && AppDatabase.disableFast) {
                            isFastSync = false;
                        }
                        // The message shown reflects the mode after the downgrades above.
                        if (isFastSync && this.showErrors) {
                            AppDatabase.showMessageRes(R.string.sync_fast);
                        } else {
                            AppDatabase.showMessageRes(R.string.mes_sync_all);
                        }
                        ArbGlobal.addMes("******isFast: " + isFastSync);
                        // Offline customers and other offline data are pushed only when the app
                        // runs offline and the isLockFiscalYear option, read with default "false",
                        // is not true.
                        if (DbOptions.isAppOffline
                                && !ArbConvert.StrToBool(DbOptions.loadOption(AppDatabase.getSqlClient(), "isLockFiscalYear", "false", "00000000-0000-0000-0000-000000000000"))) {
                            SyncHelper.syncOfflineCustomers(syncHelper);
                            SyncHelper.syncOffline(syncHelper);
                        }
                        // Options syncs first; the extra boolean arguments carry through to
                        // SyncHelper unchanged.
                        if (!SyncHelper.syncTableWithOptions(this.syncHelper, "Options", isFastSync && this.showErrors, true, false, false).success) {
                            isSuccess = false;
                        }
                        // Parent-then-child pattern used throughout: if Groups reports a count of
                        // 0, GroupItems is skipped entirely.
                        TableResult groupsResult = SyncHelper.syncTable(syncHelper, "Groups", isFastSync && this.showErrors);
                        if (!groupsResult.success) {
                            isSuccess = false;
                        }
                        // Child tables are passed false for the mode argument whatever mode this
                        // run is in.
                        if (groupsResult.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "GroupItems", false, false, false, false).success) {
                            isSuccess = false;
                        }
                        TableResult partsResult = SyncHelper.syncTable(syncHelper, "Parts", isFastSync && this.showErrors);
                        if (!partsResult.success) {
                            isSuccess = false;
                        }
                        if (partsResult.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "PartItems", false, false, false, false).success) {
                            isSuccess = false;
                        }
                        TableResult tmpTable = SyncHelper.syncTable(syncHelper, "Materials", isFastSync && this.showErrors);
                        if (!tmpTable.success) {
                            isSuccess = false;
                        }
                        // Price, barcode and assembly tables depend on materials existing, so all
                        // three are skipped when Materials returns no rows.
                        if (tmpTable.count > 0) {
                            if (!SyncHelper.syncTableWithOptions(this.syncHelper, "PriceBranch", false, false, false, false).success) {
                                isSuccess = false;
                            }
                            if (!SyncHelper.syncTableWithOptions(this.syncHelper, "BarcodeMat", false, false, false, false).success) {
                                isSuccess = false;
                            }
                            if (!SyncHelper.syncTableWithOptions(this.syncHelper, "AssembleMaterial", false, false, false, false).success) {
                                isSuccess = false;
                            }
                        }
                        // Only in landscape mode do the store tables sync. They are passed
                        // isFastSync without the showErrors condition, and with the last flag
                        // true, unlike the other tables.
                        if (DbOptions.isLandscapeMode) {
                            if (tmpTable.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "StoresInventory", isFastSync, false, false, true).success) {
                                isSuccess = false;
                            }
                            if (tmpTable.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "StoresPos", isFastSync, false, false, true).success) {
                                isSuccess = false;
                            }
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Notes", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "NotesCancel", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Prices", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Currency", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTableWithOptions(this.syncHelper, "CurrencyBulletin", isFastSync && this.showErrors, false, false, false).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Showrooms", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Tables", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Printers", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Hosts", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Stores", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        TableResult costResult = SyncHelper.syncTable(syncHelper, "Cost", isFastSync && this.showErrors);
                        if (!costResult.success) {
                            isSuccess = false;
                        }
                        if (costResult.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "CostItems", false, false, false, false).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Taxes", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Employees", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        TableResult accountsResult = SyncHelper.syncTable(syncHelper, "Accounts", isFastSync && this.showErrors);
                        if (!accountsResult.success) {
                            isSuccess = false;
                        }
                        if (accountsResult.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "AccountItems", false, false, false, false).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Addy", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Customers", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Patients", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "Branchs", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "BillsPatterns", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "BondsPatterns", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "PosPatterns", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "PosBondsPatterns", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "TransferPatterns", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTable(syncHelper, "AssemblePatterns", isFastSync && this.showErrors).success) {
                            isSuccess = false;
                        }
                        TableResult offersResult = SyncHelper.syncTable(syncHelper, "OffersForm", isFastSync && this.showErrors);
                        if (!offersResult.success) {
                            isSuccess = false;
                        }
                        // The three OffersForm child tables use the plain syncTable call with fast
                        // mode off.
                        if (offersResult.count > 0) {
                            if (!SyncHelper.syncTable(syncHelper, "OffersFormItems", false).success) {
                                isSuccess = false;
                            }
                            if (!SyncHelper.syncTable(syncHelper, "OffersFormWithout", false).success) {
                                isSuccess = false;
                            }
                            if (!SyncHelper.syncTable(syncHelper, "OffersFormSource", false).success) {
                                isSuccess = false;
                            }
                        }
                        TableResult usersResult = SyncHelper.syncTable(syncHelper, "Users", isFastSync && this.showErrors);
                        if (!usersResult.success) {
                            isSuccess = false;
                        }
                        // UserPower syncs only in offline mode, while UserAcc below syncs whenever
                        // Users returned rows.
                        if (DbOptions.isAppOffline
                                && usersResult.count > 0) {
                            if (!SyncHelper.syncTableWithOptions(this.syncHelper, "UserPower", isFastSync && this.showErrors, false, true, false).success) {
                                isSuccess = false;
                            }
                        }
                        if (usersResult.count > 0) {
                            if (!SyncHelper.syncTableWithOptions(this.syncHelper, "UserAcc", isFastSync && this.showErrors, true, false, false).success) {
                                isSuccess = false;
                            }
                        }
                        TableResult propertyResult = SyncHelper.syncTable(syncHelper, "Property", isFastSync && this.showErrors);
                        if (!propertyResult.success) {
                            isSuccess = false;
                        }
                        if (propertyResult.count > 0 && !SyncHelper.syncTableWithOptions(this.syncHelper, "PropertyItems", false, false, false, false).success) {
                            isSuccess = false;
                        }
                        if (!SyncHelper.syncTableWithOptions(this.syncHelper, "Translation", isFastSync && this.showErrors, false, false, false).success) {
                            isSuccess = false;
                        }
                        // Fav syncs only for offline app types 1, 11 and 12.
                        if (DbOptions.isAppOffline) {
                            int i = AppSettings.appType;
                            if ((i == 1 || i == 12 || i == 11) && !SyncHelper.syncTableWithOptions(this.syncHelper, "Fav", isFastSync && this.showErrors, true, false, false).success) {
                                isSuccess = false;
                            }
                        }
                        // Sync info is saved even when some tables failed; only the skipSync path
                        // bypasses it.
                        SyncHelper.saveSyncInfoWithCount(syncHelper, activity, AppDatabase.getSyncInfo());
                    }
                    // A failed table asks the user to restart the program
                    if (!isSuccess && this.showErrors) {
                        // The dialog must be built on the UI thread, so the work is posted there
                        // and this thread continues to finally without waiting for it.
                        this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                SyncThread thread = SyncThread.this;
                                BaseActivity activity = thread.activity;
                                try {
                                    // The same text appears twice: once through showMessageRes and
                                    // once as the dialog body.
                                    AppDatabase.showMessageRes(R.string.meg_sync_error_restart);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage(AppDatabase.getResString(R.string.meg_sync_error_restart));
                                    // The dialog is not cancelable, so it closes only through one
                                    // of its two buttons.
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(AppDatabase.getResString(R.string.acc_ok), new OkClickListener());
                                    builder.setNeutralButton(AppDatabase.getResString(R.string.acc_cancel), new CancelClickListener());
                                    builder.create().show();
                                    // Runs right after the dialog appears, not after the user
                                    // answers, because show does not block.
                                    SyncHelper.dropTablesIfEmpty();
                                } catch (Exception e) {
                                    ArbGlobal.addError("DB400", e);
                                }
                            }
                        });
                    }
                }
            } else {
                // A failed connection check shows only a message; no table is synced.
                AppDatabase.showMessageRes(R.string.meg_error_connecting_database);
            }
        } catch (Exception e4) {
            ArbGlobal.addError("DB273", e4);
        } finally {
            // IsBigSync is cleared only for app type 2.
            if (AppSettings.appType == 2) {
                ArbSQLClient.isBigSync = false;
                ArbGlobal.addMes("isBigSync: False");
            }
            try {
                // Dismiss has its own catch, so an error here is logged under its own code and
                // does not escape the thread.
                progressDialog.dismiss();
            } catch (Exception e5) {
                ArbGlobal.addError("DB336", e5);
            }
        }
    }
}
