/*
 * Runs one parameterised SQL statement on whichever back end typeSQL names. SQLite2 compiles it on
 * sqlite.db, and MySQL and MSSQL prepare it on their JDBC con. ClientSQL and Web only keep the SQL
 * text and collect values in params, which every execute sends as an "E" request. The typed bind
 * methods reduce each value to Long, Double, byte[] or String and pass it to bind. The exception
 * is bindDate, which may set a JDBC timestamp directly. Bind before executing, and call close when
 * finished.
 */
package arb.mhm.arbsqlserver;

import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * One SQL statement with ? parameters, numbered from 1 as in SQLite and JDBC. Bound values stay
 * until they are bound again, so a statement can be executed once per row. ClientSQL and Web send
 * the values along with the SQL, and the server binds them.
 */
public class ArbDbStatement 
{
	/**
	 * Matches a date with optional HH:mm, :ss and a fraction of up to nine digits, the forms
	 * Timestamp.valueOf accepts once padded to full seconds.
	 */
	private static final Pattern patternDateTime = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2}(\\.\\d{1,9})?)?)?");
	
	/**
	 * Fixed by the constructor; every method branches on it.
	 */
	private TypeSQL typeSQL;
	/**
	 * Set only for SQLite2.
	 */
	private SQLiteStatement statementLite = null;
	/**
	 * Set only for MySQL and MSSQL.
	 */
	private PreparedStatement statement = null;
	private ArbSQLClient client = null;
	private ArbSQLUrl sqlurl = null;
	private String sql;
	/**
	 * Values by position (index 1 in slot 0), used only by ClientSQL and Web.
	 */
	private List<Object> params = new ArrayList<>();
	
	/**
	 * Only the back-end object matching typeSQL is dereferenced or kept, so the others may be
	 * null.
	 */
	ArbDbStatement(TypeSQL typeSQL, ArbSQLite sqlite, ArbMySQL mysql, ArbMSSQL mssql, ArbSQLClient client, ArbSQLUrl sqlurl, String sql) throws Exception
	{
		this.typeSQL = typeSQL;
		this.sql = sql;
		if (typeSQL == TypeSQL.SQLite2)
		{
			statementLite = sqlite.db.compileStatement(sql);
		}
		else if (typeSQL == TypeSQL.MySQL)
		{
			statement = mysql.con.prepareStatement(sql);
		}
		else if (typeSQL == TypeSQL.MSSQL)
		{
			statement = mssql.con.prepareStatement(sql);
		}
		else if (typeSQL == TypeSQL.ClientSQL)
		{
			this.client = client;
		}
		else if (typeSQL == TypeSQL.Web)
		{
			this.sqlurl = sqlurl;
		}
		else
		{
			// Memory, the one TypeSQL constant not handled above, ends here.
			throw new Exception("No statements on a " + typeSQL + " connection");
		}
	}
	
	/**
	 * value must be null, Long, Double, byte[] or String; any other type fails the String cast.
	 */
	private void bind(int index, Object value) throws Exception
	{
		if (typeSQL == TypeSQL.SQLite2)
		{
			if (value == null)
			{
				statementLite.bindNull(index);
			}
			else if (value instanceof Long)
			{
				statementLite.bindLong(index, (Long) value);
			}
			else if (value instanceof Double)
			{
				statementLite.bindDouble(index, (Double) value);
			}
			else if (value instanceof byte[])
			{
				statementLite.bindBlob(index, (byte[]) value);
			}
			else
			{
				statementLite.bindString(index, (String) value);
			}
		}
		else if (typeSQL == TypeSQL.MySQL || typeSQL == TypeSQL.MSSQL)
		{
			// The JDBC branch has no null test, so null reaches setString as a null String.
			if (value instanceof Long)
			{
				statement.setLong(index, (Long) value);
			}
			else if (value instanceof Double)
			{
				statement.setDouble(index, (Double) value);
			}
			else if (value instanceof byte[])
			{
				statement.setBytes(index, (byte[]) value);
			}
			else
			{
				statement.setString(index, (String) value);
			}
		}
		else
		{
			// Pads with nulls so any index can be set out of order, e.g. binding index 3 into an
			// empty list adds three nulls, then sets slot 2.
			while (params.size() < index)
			{
				params.add(null);
			}
			params.set(index - 1, value);
		}
	}
	
	public void bindBitmap(int index, Bitmap bitmap) throws Exception
	{
		// Stored as PNG bytes, which ArbDbCursor.getBitmap decodes.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		bind(index, stream.toByteArray());
	}
	
	public void bindBool(int index, boolean value) throws Exception
	{
		// Booleans are stored as the integers 1 and 0.
		bind(index, value ? 1L : 0L);
	}
	
	public void bindColor(int index, int value) throws Exception
	{
		// Widening keeps the sign, so an opaque colour such as 0xFF000000 is stored as -16777216.
		bind(index, (long) value);
	}
	
	/**
	 * Dates are bound as the text given ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"). For JDBC a text
	 * of that form goes as a timestamp, which MSSQL converts whatever its date format setting.
	 */
	public void bindDate(int index, String value) throws Exception
	{
		// Null, text that does not match, and every non-JDBC back end fall through to a plain
		// string bind.
		if ((typeSQL == TypeSQL.MySQL || typeSQL == TypeSQL.MSSQL) && value != null && patternDateTime.matcher(value).matches())
		{
			// Pads to full seconds: a 10-character date gets " 00:00:00" and a 16-character one
			// gets ":00". Longer text is passed as given.
			statement.setTimestamp(index, Timestamp.valueOf(value.length() == 10 ? value + " 00:00:00" : value.length() == 16 ? value + ":00" : value));
		}
		else
		{
			bind(index, value);
		}
	}
	
	public void bindDateTime(int index, String value) throws Exception
	{
		bindDate(index, value);
	}
	
	public void bindDouble(int index, double value) throws Exception
	{
		bind(index, value);
	}
	
	public void bindGuid(int index, String value) throws Exception
	{
		bind(index, value);
	}
	
	public void bindInt(int index, int value) throws Exception
	{
		bind(index, (long) value);
	}
	
	public void bindStr(int index, String value) throws Exception
	{
		bind(index, value);
	}
	
	/**
	 * The insert/update choice matters only for SQLite; JDBC uses executeUpdate for both. Row ids,
	 * counts and remote answers are discarded.
	 */
	private void execute(boolean isInsert) throws Exception
	{
		if (typeSQL == TypeSQL.SQLite2)
		{
			if (isInsert)
			{
				statementLite.executeInsert();
			}
			else
			{
				statementLite.executeUpdateDelete();
			}
		}
		else if (typeSQL == TypeSQL.MySQL || typeSQL == TypeSQL.MSSQL)
		{
			statement.executeUpdate();
		}
		else if (typeSQL == TypeSQL.ClientSQL)
		{
			client.request("E", sql, params);
		}
		else if (typeSQL == TypeSQL.Web)
		{
			sqlurl.request("E", sql, params);
		}
	}
	
	public void executeInsert() throws Exception
	{
		execute(true);
	}
	
	public void executeUpdate() throws Exception
	{
		execute(false);
	}
	
	/**
	 * ClientSQL and Web hold nothing here, and their connection is left open.
	 */
	public void close() throws Exception
	{
		if (statementLite != null)
		{
			statementLite.close();
		}
		if (statement != null)
		{
			statement.close();
		}
	}
}
