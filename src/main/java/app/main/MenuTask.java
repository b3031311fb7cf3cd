/*
 * Builds and dispatches the main menu. startMenu adds one row per option allowed by the app type,
 * view permissions and database connection type, and tags each row with an integer index.
 * clickMenu maps that same index back to an action on AppContext.mainActivity or to a dialog, so
 * the two methods must keep the same numbering. Rows are added in display order, which differs
 * from their index order.
 */
package app.main;

import acc.app.accapp.ChangeFingerprint;

import account.db.arbdatabase.AboutDialog;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BillStore;
import account.db.arbdatabase.DatabaseManagement;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.SyncHelper;
import account.db.arbdatabase.UpdateMode;

import android.app.ProgressDialog;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbMenu;

import com.taldavik.menu.R;

public final class MenuTask extends ArbMenu {
    @Override
    public final void setSizeTextView(TextView textView) {
        AppDatabase.setTextViewSize(textView);
    }

    @Override
    public final void clickMenu(int index) {
        try {
            // Indices match those passed to addRow in startMenu. An index with no branch does
            // nothing.
            if (index == 3) AppContext.mainActivity.showSetting();
            else if (index == 2) AppContext.mainActivity.quit();
            else if (index == 1) new AboutDialog(AppDatabase.baseActivity);
            else if (index == 4) AppContext.mainActivity.logout();
            else if (index == 0) AppContext.mainActivity.showSync(false);
            else if (index == 8) new BillStore(new SyncHelper(), ProgressDialog.show(AppContext.mainActivity, "", AppDatabase.getResString(R.string.sync_please_wait), true)).start();
            else if (index == 9) new SyncHelper().showSyncReportDialog(AppContext.mainActivity);
            else if (index == 10) AppContext.mainActivity.showActivityReconnect(ChangeFingerprint.class);
            else if (index == 5) AppContext.mainActivity.openActive1();
            else if (index == 11) AppContext.mainActivity.clickPrinter();
            else if (index == 12) AppContext.mainActivity.checkUpdate(UpdateMode.Manual);
            else if (index == 7) AppContext.mainActivity.showRepairDatabase(null);
            else if (index == 6) {
                // The current database is closed, and isLogAutomaticallyDB is cleared and saved,
                // before the management screen is shown.
                AppContext.mainActivity.closeDB();
                if (DbOptions.isLogAutomaticallyDB) {
                    DbOptions.isLogAutomaticallyDB = false;
                    // Settings are written only when the flag actually changes; a flag that is
                    // already false causes no save.
                    DbOptions.saveSettingsNow();
                }
                AppContext.mainActivity.databaseManagement = new DatabaseManagement();
                AppContext.mainActivity.databaseManagement.show("", true);
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc351", e);
        }
    }

    @Override
    public final void startMenu() {
        try {
            // The inherited menu field is set from a string resource before any row is added.
            menu = AppDatabase.getResString(R.string.acc_menu);
            // Example: appType 14 gets no logout (4), update database (7), databases management
            // (6) or printers (11) rows.
            if (AppSettings.appType != 14) addRow(4, AppDatabase.getResString(R.string.logout));
            if (AppSettings.canView("setting") || AppSettings.canView("bills_patterns")) addRow(3, AppDatabase.getResString(R.string.settings_tools));
            // The update-database row needs a local, non-MSSQL connection and an appType other
            // than 7, 14 or 4.
            if (AppDatabase.connection.type != ArbSQLClass.TypeSQL.MSSQL && AppDatabase.isLocalDatabase()) {
                if (AppSettings.appType != 7 && AppSettings.appType != 14 && AppSettings.appType != 4)
                    addRow(7, AppDatabase.getResString(R.string.update_database));
            }
            if (AppDatabase.isLocalDatabase() && AppSettings.appType != 14)
                addRow(6, AppDatabase.getResString(R.string.databases_management));
            // Sync (0) appears when sync is enabled or the connection is anything but SQLite2. So
            // only a SQLite2 connection with sync disabled hides it.
            if (AppDatabase.syncEnabled || AppDatabase.connection.type != ArbSQLClass.TypeSQL.SQLite2)
                addRow(0, AppDatabase.getResString(R.string.sync));
            // Image sync (8) needs sync enabled and a ClientSQL or MSSQL connection. Sync reports
            // (9) need sync enabled and MSSQL only.
            if (AppDatabase.syncEnabled && (AppDatabase.connection.type == ArbSQLClass.TypeSQL.ClientSQL || AppDatabase.connection.type == ArbSQLClass.TypeSQL.MSSQL))
                addRow(8, AppDatabase.getResString(R.string.sync_image));
            if (AppDatabase.syncEnabled && AppDatabase.connection.type == ArbSQLClass.TypeSQL.MSSQL)
                addRow(9, AppDatabase.getResString(R.string.sync_reports));
            // The fingerprint row (10) is added for appType 7, 10 or 15 on any connection.
            // Otherwise it is added only on MSSQL, for appType 1, 12 or 11.
            if (AppSettings.appType == 7 || AppSettings.appType == 10 || AppSettings.appType == 15)
                addRow(10, AppDatabase.getResString(R.string.add_user_fingerprint));
            else if (AppDatabase.connection.type == ArbSQLClass.TypeSQL.MSSQL) {
                if (AppSettings.appType == 1 || AppSettings.appType == 12 || AppSettings.appType == 15 || AppSettings.appType == 11)
                    addRow(10, AppDatabase.getResString(R.string.add_user_fingerprint));
            }
            if (!AppDatabase.isPrintersHidden() && AppSettings.appType != 14) addRow(11, AppDatabase.getResString(R.string.printers_status));
            // Active (5) and exit (2) rows are always added. About (1) is added for every appType
            // except 4.
            addRow(5, AppDatabase.getResString(R.string.active));
            if (AppSettings.appType != 4) addRow(1, AppDatabase.getResString(R.string.about));
            addRow(2, AppDatabase.getResString(R.string.acc_exit));
        } catch (Exception e) {
            ArbGlobal.addError("Acc462", e);
        }
    }

    public MenuTask() {
        super();
        isListMenu = false;
    }
}
