package account.db.arbdatabase;

import android.app.ProgressDialog;

import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass.ConvertFile;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Brings the database up from the chosen version off the UI thread: the 2022 recovery script for
 * versions up to 210000, then the update script, on the main database and on a local SQLite
 * database. The wait dialog is closed and the outcome shown whatever happens.
 */
public final class DbUpdateThread extends Thread {

    public final DbVersionInfo info;
    public final BaseActivity activity;
    public final ProgressDialog waitDialog;

    public DbUpdateThread(DbVersionInfo info, BaseActivity activity, ProgressDialog waitDialog) {
        this.info = info;
        this.activity = activity;
        this.waitDialog = waitDialog;
    }

    @Override
    public final void run() {
        boolean done = false;
        try {
            ArbDbSQL main = AppDatabase.getMainDB();
            update(main, convertFor(main.typeSQL));
            ArbDbSQL local = AppDatabase.getLocalDB();
            if (local != main && local.typeSQL == TypeSQL.SQLite2) {
                update(local, ConvertFile.MssqlToSqlite);
            }
            done = true;
        } catch (Exception ex) {
            ArbGlobal.addError("DB560", ex);
        } finally {
            waitDialog.dismiss();
        }
        activity.showMes(done ? R.string.mes_modified_successfully : R.string.meg_error_saving);
    }

    private void update(ArbDbSQL db, ConvertFile convert) throws Exception {
        if (info.version <= 210000) {
            db.updateFile(R.raw.recovery_2022, info.version, convert, false);
        }
        db.updateFile(R.raw.update_mssql, info.version, convert, false);
    }

    /**
     * The scripts are written for MSSQL and converted for the other database kinds.
     */
    private static ConvertFile convertFor(TypeSQL type) {
        if (type == TypeSQL.MySQL || type == TypeSQL.Web) {
            return ConvertFile.MssqlToMySQL;
        }
        if (type == TypeSQL.MSSQL) {
            return ConvertFile.None;
        }
        return ConvertFile.MssqlToSqlite;
    }
}
