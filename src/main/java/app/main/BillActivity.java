package app.main;

import acc.app.accapp.SettingsActivity;
import acc.app.accapp.StylePrint;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BondsPatternParams;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Base list screen for bonds. Covers search SQL, printing, balance display and recycle-bin
 * deletion.
 */
public class BillActivity extends ListAdapterBase {

    public String nullGuid = "00000000-0000-0000-0000-000000000000";

    public final BondsPatternParams lookupState = new BondsPatternParams();

    public boolean useEntryBonds = false;

    public boolean printLatin = false;

    public final void printReport(boolean isLatin) {

        // With isCashOnly set, the Latin choice is inverted: a request for Latin prints non-Latin.
        if (DbOptions.isCashOnly) {
            isLatin = !isLatin;
        }

        try {

            Intent intent = new Intent(BillActivity.this, StylePrint.class);

            intent.putExtra("typeReport", "Bill");

            // getReportName returns an empty name here unless overridden.
            intent.putExtra("fileReport", getReportName(isLatin));

            intent.putExtra("isLatin", isLatin);

            startActivity(intent);

        } catch (Exception e) {

            ArbGlobal.addError("Acc259", e);
        }
    }

    public String getReportName(boolean forLatin) {

        return "";
    }

    public void previewBill(View v) {

    }

    public void previewWithout(View v) {

    }

    public void previewA4(View it) {

    }

    public void previewLatin(View v) {

    }

    public void previewA4Latin(View v) {

    }

    public void printingWithout(View it) {

    }

    public void printingLatin(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request 15 with RESULT_OK is handled. The report name uses the stored printLatin
        // field, not the value passed to printReport.
        if (requestCode == 15 && resultCode == RESULT_OK) {

            try {

                ReportHelper.saveReport(BillActivity.this, intent, getReportName(printLatin), AppDatabase.getReportOptions());

            } catch (Exception e) {

                ArbGlobal.addError("Acc527", e);
            }
        }
    }

    @Override
    public final String getWhereFilter() {

        return whereFilter;
    }

    @Override
    public void startSetting() {

        super.startSetting();

        // Flag is set only after the parent's setup has finished.
        settingStarted = true;
    }

    public void onPrintPrepared() {

    }

    /**
     * Adds one to the Printer column of the row in tableName whose GUID is billID. Errors
     * propagate to the caller.
     */
    public final void updatePrinterCount(String billID) throws Exception {

            String update = " update " + tableName + " set ";
            update += " Printer = Printer + 1 ";
            update += " where GUID = '" + billID + "'";

            AppDatabase.getDb().execSQL(update);
    }

    public final void changeBalance(String accID, String text) {

        // Does nothing unless the print-balance setting is on.
        if (!SettingsActivity.isPrintBalanceAcc) {

            return;
        }

        ArbGlobal.addMes("changeBalance");

        try {

            // Customer lookup runs for every account before the visibility branch below.
            String customerGuid = AppDatabase.getSecondaryDb().getValueGuid("Customers", "GUID", "AccountGUID = '" + accID + "'");

            final TextView txt = (TextView) findViewById(R.id.textBalanceTop);

            if (accID.equals("00000000-0000-0000-0000-000000000000")) {

                txt.setVisibility(View.INVISIBLE);

            } else {

                // An empty label falls back to the current-balance text.
                if (text.equals("")) {

                    text = getLang(R.string.current_balance);
                }

                // Loading is handed to BalanceLoader together with the target TextView.
                new BalanceLoader(BillActivity.this, accID, customerGuid, txt, text).start();
            }

        } catch (Exception e) {

            ArbGlobal.addError("Acc1121", e);
        }
    }

    @Override
    public String getSearchSql(String text) {

        super.getSearchSql(text);

        String sql = "";

        try {

            // Prefixed with Bonds. so the filter names the Bonds column once Accounts is joined.
            String filter = whereFilter.replace("IsRecycleBin", "Bonds.IsRecycleBin");

            String search = "";

            if (!text.equals("")) {

                // quotes are doubled so the search text stays inside the SQL literal
                String value = text.replace("'", "''");

                // Notes match by substring. Registration number (skipped for entry bonds) and bond
                // number must match exactly.
                search = " ((Bonds.Notes LIKE '%" + value + "%') ";

                if (!useEntryBonds) {

                    search += " or (Bonds.NumberRegester = '" + value + "') ";
                }

                // On MSSQL, Number is converted to varchar before comparing with the text.
                if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                    search += " or (CONVERT(varchar, Bonds.Number) = '" + value + "') ";

                } else {

                    search += " or (Bonds.Number = '" + value + "') ";
                }

                search += ") ";
            }

            sql = "";

            sql += " select ";

            // Page size: MSSQL uses top after select, other engines LIMIT at the end. Both take
            // DbOptions.pageSize.
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                sql += " top " + Integer.toString(DbOptions.pageSize);
            }

            sql += " Bonds.Number,";
            sql += " Bonds.GUID,";
            // Columns are aliased to the list's Code/Name/Notes shape. Name holds the bond number;
            // Notes holds the account name, or '' when no account matches.
            sql += " '' as Code,";
            sql += " Bonds.Number as Name,";
            sql += " Bonds.Date as Date, ";
            sql += " coalesce(Accounts." + AppDatabase.getNameField() + ", '') as Notes, ";
            sql += " Bonds.Notes as Notes2";

            sql += " from";

            sql += " Bonds as Bonds ";

            sql += " left join Accounts on Accounts.GUID = Bonds.AccountGUID ";

            // A where clause is added only when search or filter is non-empty. With both, search
            // comes first, joined by and.
            if (search.equals("")) {

                if (!filter.equals("")) {

                    sql += " where ";
                    sql += filter;
                }

            } else {

                sql += " where ";

                sql += search;

                if (!filter.equals("")) {

                    sql += " and ";
                    sql += filter;
                }
            }

            sql += " order by";

            sql += " Bonds.Date DESC,";
            sql += " Bonds.Number DESC";

            if (AppDatabase.getDb().typeSQL != ArbSQLClass.TypeSQL.MSSQL) {

                sql += " LIMIT " + Integer.toString(DbOptions.pageSize);
            }

        } catch (Exception e) {

            // On error the partly built SQL is logged and returned as is.
            ArbGlobal.addError("Acc259", e);

            ArbGlobal.addMes(sql);
        }

        return sql;
    }

    public final void changeBalanceDefault(String accID) {

        changeBalance(accID, "");
    }

    @Override
    public void deleteRecord() throws Exception {

        // With deleteDirectly the parent deletes the record. Otherwise it goes to the recycle bin
        // and the list reloads with an empty search.
        if (lookupState.deleteDirectly) {

            super.deleteRecord();

        } else if (moveToRecycleBin(currentGuid)) {

            reloadList("");
        }
    }

    /**
     * Marks the record as recycled, stamping device, time and user. Returns true unless an
     * exception is thrown.
     */
    public boolean moveToRecycleBin(String entryGuid) throws Exception {

        boolean f = false;

        // Entry bonds mark only EntryBonds. Plain bonds mark the Bonds row and, outside MSSQL, its
        // linked EntryBonds row too.
        if (useEntryBonds) {

            f = true;

            // On MSSQL a stored procedure receives the GUID, user and device number.
            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                String str = "exec proSendEntryRecycleBin '" + entryGuid + "', '" + AppDatabase.userGuid + "', " + AppDatabase.getDeviceNumber();

                AppDatabase.getDb().execSQL(str);

            } else {

                ArbDbStatement cmp = AppDatabase.getDb().compileStatement(" update EntryBonds set " + " IsRecycleBin = ?, " + " DeviceSave = ?, " + " ModifiedDate = ?, " + " UserGUID = ? " + " where GUID = ? ");

                cmp.bindBool(1, true);

                cmp.bindInt(2, AppDatabase.getDeviceNumber());

                cmp.bindDateTime(3, AppDatabase.getDateTimeNow());

                cmp.bindGuid(4, AppDatabase.userGuid);

                cmp.bindGuid(5, entryGuid);

                cmp.executeUpdate();
            }

        } else {

            f = true;

            if (AppDatabase.getDb().typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                String str = "exec proSendBondRecycleBin '" + entryGuid + "', '" + AppDatabase.userGuid + "', " + AppDatabase.getDeviceNumber();

                AppDatabase.getDb().execSQL(str);

            } else {

                // Linked entry GUID is read from tableName's EntryGUID column before the Bonds
                // update.
                String boneGuid = AppDatabase.getDb().getValueGuid(tableName, "EntryGUID", TextUtil.concat3("GUID = '", entryGuid, "'"));

                ArbDbStatement cmp = AppDatabase.getDb().compileStatement(" update Bonds set " + " IsRecycleBin = ?, " + " DeviceSave = ?, " + " ModifiedDate = ?, " + " UserGUID = ? " + " where GUID = ? ");

                cmp.bindBool(1, true);

                cmp.bindInt(2, AppDatabase.getDeviceNumber());

                cmp.bindDateTime(3, AppDatabase.getDateTimeNow());

                cmp.bindGuid(4, AppDatabase.userGuid);

                cmp.bindGuid(5, entryGuid);

                cmp.executeUpdate();

                // Second update marks the linked entry; it leaves DeviceSave unchanged.
                cmp = AppDatabase.getDb().compileStatement(" update EntryBonds set " + " IsRecycleBin = ?, " + " ModifiedDate = ?, " + " UserGUID = ? " + " where GUID = ? ");

                cmp.bindBool(1, true);

                cmp.bindDateTime(2, AppDatabase.getDateTimeNow());

                cmp.bindGuid(3, AppDatabase.userGuid);

                cmp.bindGuid(4, boneGuid);

                cmp.executeUpdate();
            }
        }

        return f;
    }
}
