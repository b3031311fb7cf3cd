/*
 * Inserts a RoleSystem row for one GUID in the background, dated now with State 0, then reloads
 * the role list. The caller's progress dialog is cancelled when the work ends.
 */
package app.main;

import acc.app.accapp.RoleSystem;

import account.db.arbdatabase.AppDatabase;

import android.app.ProgressDialog;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class RoleSystemInsertThread
extends Thread {
    public final RoleSystem system;
    public final String guid;
    public final ProgressDialog progress;

    public RoleSystemInsertThread(RoleSystem roleSystem, String guid, ProgressDialog progressDialog) {
        this.system = roleSystem;
        this.guid = guid;
        this.progress = progressDialog;
    }

    @Override
    public final void run() {
        ArbDbStatement stmt;
        try {
            // Without a connection, only a message is shown and nothing is written.
            if (!AppDatabase.isConnected(this.system)) {
                AppDatabase.showMessage(R.string.meg_error_connecting_database);
            } else if (AppDatabase.database().getCount("RoleSystem", "GUID = '" + RoleSystemInsertThread.quoteLiteral(this.guid) + "'") == 0) {
                // The insert runs only when no RoleSystem row has this GUID, so picking the same
                // result twice adds one row. The GUID is quoted for the count but bound as a
                // parameter for the insert.
                stmt = AppDatabase.database().compileStatement("insert into RoleSystem  (GUID, DateTime, State)  values  (?, ?, ?)");
                stmt.bindGuid(1, this.guid);
                stmt.bindDateTime(2, AppDatabase.getDateTimeNow());
                stmt.bindInt(3, 0);
                stmt.executeInsert();
                RoleSystem.loadRoleList(this.system);
            }
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc526", e);
        }
        finally {
            // Cancelled on every path, including the no-connection and already-present cases.
            this.progress.cancel();
        }
    }

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
