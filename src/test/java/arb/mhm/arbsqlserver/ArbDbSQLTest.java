/*
 * Runs one shared round trip of bound insert, update, select, nested rollback and aggregate
 * queries against SQLite, MySQL and two local servers. It also checks how an MSSQL script is split
 * and converted for SQLite and MySQL. Each converted script column type must come back from
 * getFieldTable as the matching TypeField. MySQL settings come from system properties or
 * environment variables, with local defaults.
 */
package arb.mhm.arbsqlserver;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import arb.mhm.arbsqlserver.ArbSQLClass.ConvertFile;
import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;
import arb.mhm.arbsqlserver.ArbSQLClass.TFieldData;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeField;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbsqlserver.standin.ClientSqlStandIn;
import arb.mhm.arbsqlserver.standin.WebSqlStandIn;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArbDbSQLTest {
  /**
   * The script mixes GO and go separators, puts a semicolon in a comment and in a literal, and
   * ends a line with a semicolon. The splitter must cut only at real statement ends.
   */
  static final String SCRIPT = "SET ANSI_NULLS ON\nGO\n"
      + "CREATE TABLE [dbo].[Cards]( [GUID] uniqueidentifier NOT NULL DEFAULT (newid()), [Name] nvarchar(50) NULL, -- a;b\n"
      + " [Price] money NULL, [IsView] bit NULL, [Date] datetime NULL DEFAULT (getdate()), [Number] int IDENTITY(1,1) NOT NULL,\n"
      + " CONSTRAINT [PK_Cards] PRIMARY KEY CLUSTERED ([GUID] ASC) WITH (PAD_INDEX = OFF) ON [PRIMARY]) ON [PRIMARY]\nGO\n"
      + "insert into [Cards] ([Name], [Number]) values (N'a;b', 1);\nselect top 1 [Name] from [Cards]\ngo\n"
      + "CREATE PROCEDURE [dbo].[p] AS BEGIN select 1; END\nGO\n";

  /**
   * The connection is made with 0, and only type, server and port are set here.
   */
  static TConnection conn(TypeSQL type, String server, int port) {
    TConnection c = new TConnection(0);
    c.type = type;
    c.server = server;
    c.port = port;
    return c;
  }

  /**
   * A system property wins over the environment variable of the same name; the default is used
   * only when neither is set.
   */
  static String env(String name, String def) {
    String v = System.getProperty(name, System.getenv(name));
    return v == null ? def : v;
  }

  /** Insert with bound parameters, update, select: the same on every back end. */
  static void roundTrip(ArbDbSQL db) throws Exception {
    assertTrue(db.open());
    db.execSQL("drop table if exists Items");
    db.execSQL("create table Items (Number int, GUID char(36), Name varchar(50), Price double, IsView int, Date datetime)");
    String guid = ArbSQLGlobal.newGuid();
    ArbDbStatement st = db.compileStatement("insert into Items (Number, GUID, Name, Price, IsView, Date) values (?, ?, ?, ?, ?, ?)");
    st.bindInt(1, 7);
    st.bindGuid(2, guid);
    // The text holds a quote, a tab and a backslash followed by n, so any escaping on the way to
    // the back end must reproduce it exactly.
    st.bindStr(3, "it's\tA\\n");
    st.bindDouble(4, 2.5);
    st.bindBool(5, true);
    st.bindDateTime(6, "2024-05-06 07:08:09");
    st.executeInsert();
    ArbDbStatement up = db.compileStatement("update Items set Price = ? where GUID = ?");
    up.bindDouble(1, 3.75);
    up.bindGuid(2, guid);
    up.executeUpdate();
    ArbDbCursor c = db.rawQuery("select * from Items where Number = 7");
    assertFalse(c.isAfterLast());
    assertEquals("it's\tA\\n", c.getStr("Name"));
    assertEquals(3.75, c.getDouble("Price"), 0);
    assertTrue(c.getBool("IsView"));
    assertEquals(guid, c.getGuid("GUID"));
    assertEquals("2024-05-06 07:08:09", c.getDateTime("Date"));
    c.close();
    // The transaction check is skipped for the Web back end.
    if (db.typeSQL != TypeSQL.Web) {
      assertTrue(db.transactionBegin());
      assertTrue(db.transactionBegin()); // nested: one rollback ends the whole transaction
      db.execSQL("delete from Items");
      db.transactionRollback();
    }
    // After the rollback the row must still exist, so the count is 1 and the maximum Number is 7.
    assertEquals(1, db.getCount("Items", "Name like 'it%'"));
    assertEquals(7, db.getValueMax("Items", "Number", ""));
  }

  static void checkScriptTypes(ArbDbSQL db, ConvertFile convert) throws Exception {
    // With the flag true, each converted select goes through rawQuery and is closed, and every
    // other statement goes through execSQL.
    for (String sql : ArbDbSQL.getScriptStatements(SCRIPT, convert, true)) {
      if (sql.startsWith("select")) db.rawQuery(sql).close();
      else db.execSQL(sql);
    }
    TFieldData[] f = db.getFieldTable("Cards");
    TypeField[] expected = {TypeField.GUID, TypeField.String, TypeField.Double, TypeField.Boolean, TypeField.DateTime, TypeField.Integer};
    // Column order follows the script: uniqueidentifier, nvarchar, money, bit, datetime and
    // identity int map to GUID, String, Double, Boolean, DateTime and Integer. The field name
    // serves as the failure message.
    for (int i = 0; i < expected.length; i++) assertEquals(f[i].Name, expected[i], f[i].Type);
    // The insert supplies no GUID, so the 36-character value must come from the converted newid()
    // default.
    assertEquals(36, db.getValueGuid("Cards", "GUID", "Number = 1").length());
  }

  @Test
  public void sqlite() throws Exception {
    ArbDbSQL db = new ArbDbSQL(RuntimeEnvironment.getApplication(), "test_db", false);
    roundTrip(db);
    checkScriptTypes(db, ConvertFile.MssqlToSqlite);
    db.execSQL("create table Images (Data blob)");
    db.execSQL("insert into Images (Data) values (null)");
    ArbDbCursor c = db.rawQuery("select Data from Images");
    assertNull(c.getBitmap("Data")); // a row with no image gives no bitmap
    c.close();
  }

  @Test
  public void mysql() throws Exception {
    TConnection c = conn(TypeSQL.MySQL, env("MYSQL_HOST", "127.0.0.1"), Integer.parseInt(env("MYSQL_PORT", "3306")));
    c.database = env("MYSQL_DATABASE", "acc");
    c.username = env("MYSQL_USER", "acc");
    c.password = env("MYSQL_PASSWORD", "acc");
    ArbDbSQL db = new ArbDbSQL(RuntimeEnvironment.getApplication(), c, false);
    roundTrip(db);
    // A Cards table left from an earlier run would make the script's CREATE TABLE fail, so it is
    // dropped first.
    db.execSQL("drop table if exists Cards");
    checkScriptTypes(db, ConvertFile.MssqlToMySQL);
  }

  @Test
  public void clientSql() throws Exception {
    // Port 0 lets the system pick a free port. The server runs over an in-memory SQLite database
    // and is closed in finally even when the round trip fails.
    ClientSqlStandIn server = ClientSqlStandIn.start(SQLiteDatabase.create(null), 0);
    try {
      roundTrip(new ArbDbSQL(RuntimeEnvironment.getApplication(), conn(TypeSQL.ClientSQL, "127.0.0.1", server.getPort()), false));
    } finally {
      server.close();
    }
  }

  @Test
  public void web() throws Exception {
    WebSqlStandIn server = WebSqlStandIn.start(SQLiteDatabase.create(null), 0);
    try {
      roundTrip(new ArbDbSQL(RuntimeEnvironment.getApplication(), conn(TypeSQL.Web, "127.0.0.1", server.getPort()), false));
    } finally {
      server.close();
    }
  }

  @Test
  public void convertRules() {
    List<String> lite = ArbDbSQL.getScriptStatements(SCRIPT, ConvertFile.MssqlToSqlite, true);
    // Five statements go in. The SET line and the procedure are dropped, leaving create, insert
    // and select.
    assertEquals(3, lite.size());
    // The N prefix and the trailing semicolon are removed, while the semicolon inside the literal
    // stays.
    assertEquals("insert into [Cards] ([Name], [Number]) values ('a;b', 1)", lite.get(1));
    // TOP 1 becomes a trailing LIMIT 1.
    assertEquals("select [Name] from [Cards] LIMIT 1", lite.get(2));
    List<String> my = ArbDbSQL.getScriptStatements(SCRIPT, ConvertFile.MssqlToMySQL, true);
    // For MySQL, getdate() becomes now(), brackets become backquotes, and the N prefix is kept.
    assertTrue(my.get(0), my.get(0).contains("`Date` datetime NULL DEFAULT (now())"));
    assertEquals("insert into `Cards` (`Name`, `Number`) values (N'a;b', 1)", my.get(1));
    String update = "alter table [Cards] add [A] int\n-- version 200\nalter table [Cards] add [B] int\n-- version 300\nalter table [Cards] add [C] int";
    // The update text carries version marker comments. With version 250 the test expects two
    // statements, the last one adding column C.
    List<String> from250 = ArbDbSQL.getScriptStatements(ArbDbSQL.getUpdateText(update, 250), ConvertFile.None, false);
    assertEquals(2, from250.size());
    assertTrue(from250.get(1).endsWith("[C] int"));
  }
}
