/*
 * Runs on its own thread a quick refresh of the offline copy after a card is saved. run opens the
 * offline database if AppGlobals.offlineDb is not yet set, refreshes relatedTable through
 * SyncHelper.syncTable, then calls copyRows. copyRows reads each listed GUID's row from
 * AppGlobals.getRemoteDb() and writes it into the offline database inside one transaction, with
 * the columns from SyncHelper.getTableFields. Errors are logged under DB734 rather than passed on.
 */
package account.db.arbdatabase;

import android.app.ProgressDialog;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The fast sync after a card is saved: refreshes the related table (when one is named) and copies
 * the card table's rows listed in the GUID filter ('a', 'b') from the server into the offline
 * database. The progress dialog is dismissed on every path.
 */
public final class RecordSyncThread extends Thread {
    public final SyncHelper syncHelper;
    public final String tableName;
    public final String relatedTable;
    public final String filter;
    public final BaseActivity activity;
    public final ProgressDialog progressDialog;

    public RecordSyncThread(SyncHelper helper, String table, String related, String guids, BaseActivity act, ProgressDialog dialog) {
        this.syncHelper = helper;
        this.tableName = table;
        this.relatedTable = related;
        // Comma-separated GUIDs, quoted or not; an empty filter skips the row copy.
        this.filter = guids;
        this.activity = act;
        this.progressDialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // Stops when the offline database cannot be opened; the finally block still dismisses
            // the dialog.
            if (AppGlobals.offlineDb == null && !SyncHelper.openOfflineDatabase(activity)) return;
            if (!relatedTable.equals("")) SyncHelper.syncTable(syncHelper, relatedTable, true);
            if (!filter.equals("")) copyRows();
        } catch (Exception ex) {
            ArbGlobal.addError("DB734", ex);
        } finally {
            progressDialog.dismiss();
        }
    }

    private void copyRows() throws Exception {
        // Quotes are dropped and entries trimmed, so "'a', 'b'" gives the query parameters a and
        // b.
        String[] guids = filter.replace("'", "").split(",");
        for (int i = 0; i < guids.length; i++) guids[i] = guids[i].trim();

        // The column list follows the order of fields, which also sets each insert parameter's
        // index (field i binds to i + 1).
        ArbSQLClass.TFieldData[] fields = SyncHelper.getTableFields(tableName);
        String names = "";
        for (int i = 0; i < fields.length; i++) {
            names += (i == 0) ? "" : ", ";
            names += fields[i].Name;
        }

        AppGlobals.offlineDb.transactionBegin();
        ArbDbCursor csr = null;
        ArbDbStatement del = null;
        ArbDbStatement stat = null;
        try {
            del = AppGlobals.offlineDb.compileStatement("delete from " + tableName + " where GUID = ?");
            stat = AppGlobals.offlineDb.compileStatement("insert into " + tableName + " (" + names + ") values (" + marks(fields.length) + ")");
            csr = AppGlobals.getRemoteDb().rawQuery("select * from " + tableName + " where GUID in (" + marks(guids.length) + ")", guids);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                // Deleting the local row first lets the insert replace it, so a GUID already
                // offline is not doubled; a GUID the server lacks returns no row and its local
                // copy stays.
                del.bindGuid(1, csr.getGuid("GUID"));
                del.executeUpdate();
                for (int i = 0; i < fields.length; i++) {
                    ArbSQLClass.TypeField type = fields[i].Type;
                    String name = fields[i].Name;
                    // Each value is read and bound by the field's declared type; any other type is
                    // passed as text.
                    if (type == ArbSQLClass.TypeField.Integer) stat.bindInt(i + 1, csr.getInt(name));
                    else if (type == ArbSQLClass.TypeField.DateTime) stat.bindDateTime(i + 1, csr.getDateTime(name));
                    else if (type == ArbSQLClass.TypeField.Double) stat.bindDouble(i + 1, csr.getDouble(name));
                    else if (type == ArbSQLClass.TypeField.Boolean) stat.bindBool(i + 1, csr.getBool(name));
                    else if (type == ArbSQLClass.TypeField.GUID) stat.bindGuid(i + 1, csr.getGuid(name));
                    else stat.bindStr(i + 1, csr.getStr(name));
                }
                stat.executeInsert();
                csr.moveToNext();
            }
            AppGlobals.offlineDb.transactionSuccess();
        } catch (Exception ex) {
            // Rolls back the deletes and inserts done so far, then rethrows so run logs the error.
            AppGlobals.offlineDb.transactionRollback();
            throw ex;
        } finally {
            if (csr != null) csr.close();
            if (del != null) del.close();
            if (stat != null) stat.close();
        }
    }

    /**
     * Placeholder list for count parameters, e.g. 3 gives "?, ?, ?".
     */
    private static String marks(int count) {
        String res = "";
        for (int i = 0; i < count; i++) res += (i == 0) ? "?" : ", ?";
        return res;
    }
}
