package app.main;

import acc.app.accapp.EmployeePermanence;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.AppGlobals;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass.TFieldData;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeField;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Loads rows into the tables of a database: from a text file (importTable), from the demo data
 * the app carries (addTable, assets demo/<table>.csv) and a presence of an employee (sync).
 * A file's first line names the table's columns; its fields are separated by tabs or commas,
 * optionally in double quotes. Columns the table lacks are ignored, a missing GUID is made new
 * and a missing Number follows the table's highest. Values are bound as parameters.
 */
public final class AlertView {
    public final ArbDbSQL database;
    public final String[] names;
    /**
     * Rows whose GUID the table already holds are replaced; otherwise they are skipped.
     */
    public boolean selectAll = false;

    public AlertView(ArbDbSQL db, String... names) {
        this.database = db;
        this.names = names;
    }

    /**
     * Imports the file at path into the table (clear: its rows are deleted first) and gives the
     * number of rows written.
     */
    public int importTable(String table, String path, boolean clear) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            return importRows(table, in, clear);
        } finally {
            in.close();
        }
    }

    /**
     * Loads the demo rows of the table (clear: its rows are deleted first); false when the app
     * carries none for it or they cannot be loaded.
     */
    public boolean addTable(String table, boolean clear) {
        InputStream in = null;
        try {
            in = AppGlobals.context.getAssets().open("demo/" + table + ".csv");
            importRows(table, in, clear);
            return true;
        } catch (Exception e) {
            ArbGlobal.addError("Acc1400", e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                ArbGlobal.addError("Acc1401", e);
            }
        }
    }

    /**
     * Records the presence of the employee now (a Permanences row).
     */
    public void sync(EmployeePermanence activity, String employeeGuid) throws Exception {
        ArbDbStatement stat = database.compileStatement(" insert into Permanences (Number, GUID, Date, DateTime, EmployeeGUID, IsView, ModifiedDate, UserGUID) values (?, ?, ?, ?, ?, ?, ?, ?) ");
        stat.bindInt(1, database.getValueMax("Permanences", "Number", "") + 1);
        stat.bindGuid(2, ArbSQLGlobal.newGuid());
        stat.bindDate(3, AppDatabase.getDateNow());
        stat.bindDateTime(4, AppDatabase.getDateTimeNow());
        stat.bindGuid(5, employeeGuid);
        stat.bindBool(6, true);
        stat.bindDateTime(7, AppDatabase.getDateTimeNow());
        stat.bindGuid(8, AppDatabase.getUserGuid());
        stat.executeInsert();
    }

    private int importRows(String table, InputStream in, boolean clear) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line = reader.readLine();
        if (line == null) return 0;
        if (line.startsWith("\uFEFF")) line = line.substring(1);
        char separator = line.indexOf('\t') >= 0 ? '\t' : ',';
        String[] header = split(line, separator);

        // Only the file's columns that the table has are written, in the file's order.
        TFieldData[] fields = database.getFieldTable(table);
        TFieldData[] used = new TFieldData[header.length];
        int guidIndex = -1, numberIndex = -1;
        boolean hasGuid = false, hasNumber = false;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].Name.equalsIgnoreCase("GUID")) hasGuid = true;
            if (fields[i].Name.equalsIgnoreCase("Number")) hasNumber = true;
            for (int j = 0; j < header.length; j++) {
                if (fields[i].Name.equalsIgnoreCase(header[j].trim())) used[j] = fields[i];
            }
        }
        String columns = "", marks = "";
        for (int j = 0; j < used.length; j++) {
            if (used[j] == null) continue;
            if (used[j].Name.equalsIgnoreCase("GUID")) guidIndex = j;
            if (used[j].Name.equalsIgnoreCase("Number")) numberIndex = j;
            columns += (columns.equals("") ? "" : ", ") + used[j].Name;
            marks += (marks.equals("") ? "" : ", ") + "?";
        }
        if (columns.equals("")) {
            // no column of the file is in the table: the file doesn't fit it, nothing is added
            AppDatabase.showMessage(R.string.mes_file_does_not_fit_table);
            return 0;
        }
        if (hasGuid && guidIndex == -1) {
            columns += (columns.equals("") ? "" : ", ") + "GUID";
            marks += (marks.equals("") ? "" : ", ") + "?";
        }
        if (hasNumber && numberIndex == -1) {
            columns += (columns.equals("") ? "" : ", ") + "Number";
            marks += (marks.equals("") ? "" : ", ") + "?";
        }

        int count = 0;
        database.transactionBegin();
        try {
            if (clear) database.execSQL("delete from " + table);
            int number = hasNumber ? database.getValueMax(table, "Number", "") : 0;
            while ((line = reader.readLine()) != null) {
                if (line.trim().equals("")) continue;
                String[] values = split(line, separator);
                String guid = (guidIndex >= 0 && guidIndex < values.length) ? values[guidIndex].trim() : "";
                if (hasGuid && (guid.equals("") || !ArbSQLGlobal.isValueGUID(guid))) guid = ArbSQLGlobal.newGuid();
                if (hasGuid && guidIndex >= 0) {
                    values[guidIndex] = guid;
                    if (exists(table, guid)) {
                        if (!selectAll) continue;
                        ArbDbStatement delete = database.compileStatement(" delete from " + table + " where GUID = ? ");
                        delete.bindGuid(1, guid);
                        delete.executeUpdate();
                    }
                }
                ArbDbStatement stat = database.compileStatement(" insert into " + table + " (" + columns + ") values (" + marks + ") ");
                int k = 0;
                for (int j = 0; j < used.length; j++) {
                    if (used[j] == null) continue;
                    String value = j < values.length ? values[j] : "";
                    if (j == numberIndex && value.trim().equals("")) value = Integer.toString(++number);
                    bind(stat, ++k, used[j].Type, value);
                }
                if (hasGuid && guidIndex == -1) stat.bindGuid(++k, guid);
                if (hasNumber && numberIndex == -1) stat.bindInt(++k, ++number);
                stat.executeInsert();
                count++;
            }
            database.transactionSuccess();
        } catch (Exception e) {
            database.transactionRollback();
            throw e;
        }
        return count;
    }

    private boolean exists(String table, String guid) throws Exception {
        ArbDbCursor cursor = database.rawQuery(" select GUID from " + table + " where GUID = ? ", guid);
        try {
            return !cursor.isAfterLast();
        } finally {
            cursor.close();
        }
    }

    private static void bind(ArbDbStatement stat, int index, TypeField type, String value) throws Exception {
        if (type == TypeField.Integer) stat.bindInt(index, ArbConvert.StrToInt(value.trim(), 0));
        else if (type == TypeField.Double) stat.bindDouble(index, ArbConvert.StrToDouble(value.trim()));
        else if (type == TypeField.Boolean) stat.bindBool(index, ArbConvert.StrToBool(value.trim()));
        else if (type == TypeField.DateTime) stat.bindDateTime(index, value.trim().equals("") ? AppDatabase.getDateTimeNow() : value.trim());
        else if (type == TypeField.GUID) stat.bindGuid(index, ArbSQLGlobal.isValueGUID(value.trim()) ? value.trim() : "00000000-0000-0000-0000-000000000000");
        else stat.bindStr(index, value);
    }

    /**
     * The fields of one line; a field in double quotes may hold the separator, and "" in it is
     * one quote.
     */
    private static String[] split(String line, char separator) {
        ArrayList<String> res = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') quoted = false;
                else field.append(c);
            } else if (c == '"') quoted = true;
            else if (c == separator) {
                res.add(field.toString());
                field.setLength(0);
            } else field.append(c);
        }
        res.add(field.toString());
        return res.toArray(new String[0]);
    }
}
