/*
 * Copies one table's rows from the database returned by AppDatabase.getDatabase() into db1. db1's
 * column list is used for both the select and the insert, so both tables must have those columns.
 * Inside a db1 transaction it may delete the listed GUIDs or clear the table first. It then binds
 * each column of every source row by type and inserts the row. The result is false when any row
 * failed or the whole copy was rolled back.
 */
package account.db.arbdatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbsqlserver.ArbSQLClass.TFieldData;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeField;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TableCopier {

  public static boolean copyTable(ArbDbSQL db1, String tableName, boolean orderByNumber,
                                  boolean insertWithOverwrite, boolean clearTable,
                                  String excludeGuidList) {
    try {
      // These tables keep their source Number; any other table has its Number column renumbered 1,
      // 2, 3 in read order.
      boolean orderedTable = tableName.equals("Bills") || tableName.equals("BillItems") || tableName.equals("Pos")
          || tableName.equals("PosItems") || tableName.equals("EntryBonds")
          || tableName.equals("Bonds") || tableName.equals("PosBonds") ||
          tableName.equals("EntryBondsItems");
      db1.transactionBegin();
      // Find max Number
      int maxNumber = 0;
      if (insertWithOverwrite) {
        // With overwrite, only source rows numbered above db1's current maximum are read. For
        // example, a maximum of 120 selects Number > 120, plus any listed GUIDs.
        maxNumber = db1.getValueMax(tableName, "Number", "");
      }
      // Delete rows of the listed GUIDs
      if (!excludeGuidList.equals("")) {
        // excludeGuidList is pasted literally into an in (...) clause, so it must already be a SQL
        // list, such as quoted GUIDs separated by commas. Those rows are deleted here and selected
        // again below, which refreshes them.
        String sql1 = "delete from ".concat(tableName) + " where GUID in (" + excludeGuidList + ")";
        db1.execSQL(sql1);
      }
      // Clear Table
      if (clearTable) {
        // Clearing comes after maxNumber was read, so with both flags set, rows up to the old
        // maximum are not copied back.
        String sql2 = "delete from ".concat(tableName);
        db1.execSQL(sql2);
      }
      TFieldData[] fields1 = db1.getFieldTable(tableName);
      String fieldList = "", fieldMap = "";
      // Builds matching lists: fields A, B and C give "A, B, C" and "?, ?, ?".
      for (int i1 = 0; i1 < fields1.length; i1++) {
        if (i1 == 0) {
          fieldList = fields1[i1].Name;
          fieldMap = "?";
        } else {
          fieldList = fieldList.concat(", " + fields1[i1].Name);
          fieldMap = fieldMap.concat(", ?");
        }
      }
      String sql3 = " insert into " + tableName + " (" + fieldList + ") values  (" + fieldMap
          + ") ";
      ArbDbStatement cmd = db1.compileStatement(sql3);
      String sql41 = " select " + fieldList + " from " + tableName;
      if (maxNumber > 0 && !excludeGuidList.equals("")) {
        sql41 = sql41.concat(" where (Number > " + Integer.toString(maxNumber) + " or GUID in ("
                                 + excludeGuidList + "))");
      } else if (!excludeGuidList.equals("")) sql41 =
          sql41.concat(" where GUID in (" + excludeGuidList + ")");
      else if (maxNumber > 0) sql41 = sql41.concat(" where Number > "
                                                       +
                                                       Integer.toString(maxNumber));
      // Order by Number
      if (orderByNumber || tableName.toLowerCase().equals("pricebranch"))
        ;
      else sql41 = sql41.concat(" order by Number ");
      AppDatabase.getDatabase().checkConnect();
      ArbDbCursor cursor = AppDatabase.getDatabase().rawQuery(sql41);
      cursor.moveToFirst();
      int rowNumber = 0;
      int insertCount = 0;
      boolean result = true;
      while (!cursor.isAfterLast()) {
        rowNumber++;
        int bindIndex = 0;
        // Bind positions are 1-based, so bindIndex stays one ahead of fieldIdx.
        for (int fieldIdx = 0; fieldIdx < fields1.length; fieldIdx++) {
          bindIndex++;
          if (fields1[fieldIdx].Type == TypeField.Integer) {
            // rowNumber counts every source row, so failed rows still use up a number. For
            // example, source Numbers 7, 12 and 40 become 1, 2 and 3.
            if (fields1[fieldIdx].Name.equals("Number") && (!orderedTable))
              cmd.bindInt(bindIndex, rowNumber);
            else cmd.bindInt(bindIndex, cursor.getInt(fields1[fieldIdx].Name));
          } else if (fields1[fieldIdx].Type == TypeField.DateTime) {
            cmd.bindDateTime(bindIndex, cursor.getDateTime(fields1[fieldIdx].Name));
          } else if (fields1[fieldIdx].Type == TypeField.Double) {
            cmd.bindDouble(bindIndex, cursor.getDouble(fields1[fieldIdx].Name));
          } else if (fields1[fieldIdx].Type == TypeField.Boolean) {
            cmd.bindBool(bindIndex, cursor.getBool(fields1[fieldIdx].Name));
          } else if (fields1[fieldIdx].Type == TypeField.GUID) {
            cmd.bindGuid(bindIndex, cursor.getGuid(fields1[fieldIdx].Name));
          } else {
            cmd.bindStr(bindIndex, cursor.getStr(fields1[fieldIdx].Name));
          }
        }
        try {
          if (insertWithOverwrite) {
            // With overwrite, any db1 row with the same GUID is deleted first, so the insert
            // replaces it.
            String sql1 = "delete from " + tableName + " where GUID = '" +
                cursor.getGuid("GUID") + "'";
            db1.execSQL(sql1);
          }
          cmd.executeInsert();
          cmd = db1.compileStatement(sql3);
        } catch (Exception eIn) {
          // A failure while logging aborts the whole copy
          ArbGlobal.addMes("Error: " + tableName);
          ArbGlobal.addMes(cursor.getGuid("GUID"));
          if (!orderByNumber)
            ArbGlobal.addMes(cursor.getStr("Number"));
          ArbGlobal.addError("DB208", eIn);
          // A failed row is logged and sets the result to false, but the loop goes on with the
          // next row.
          result = false;
        }
        insertCount++;
        // After every 5000 processed rows, failed ones included, transactionSuccess is called and
        // a new transaction begins.
        if (insertCount == 5000) {
          insertCount = 0;
          db1.transactionSuccess();
          db1.transactionBegin();
        }
        cursor.moveToNext();
      }
      cursor.close();
      if (!excludeGuidList.equals("")) {
        // Listed GUIDs get ModifiedDate set to the current time minus one day, formatted with
        // Locale.US so the digits stay ASCII.
        Date currentDate = ArbDateTime.addDay(new Date(), -1);
        SimpleDateFormat defaultFormat1 =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String modifiedDate = defaultFormat1.format(currentDate);
        sql3 = " update " + tableName + " set ModifiedDate = ? ";
        ArbDbStatement cmd2 = db1.compileStatement(
            sql3.concat(" where GUID in (" + excludeGuidList + ")"));
        cmd2.bindDateTime(1, modifiedDate);
        cmd2.executeUpdate();
      }
      db1.transactionSuccess();
      return result;
    } catch (Exception e) {
      ArbGlobal.addError("DB224", e);
      ArbGlobal.addMes(tableName);
      // Any other error rolls back the open transaction, rechecks db1's connection and returns
      // false; a null tableName or excludeGuidList also ends up here.
      db1.transactionRollback();
      db1.checkConnect();
      return false;
    }
  }
}
