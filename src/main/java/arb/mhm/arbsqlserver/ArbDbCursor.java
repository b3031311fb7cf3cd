/*
 * Wraps one query result behind a single row-cursor interface over an Android SQLite cursor, an
 * ArbCursor from the client or URL backend, a JDBC PreparedStatement for MySQL or MSSQL, or a
 * memory-only row count. Each getter takes a zero-based column index or a field name, switches on
 * typeSQL, and adds one for JDBC, which numbers columns from one. Extra string columns made by
 * AddColumns live in a side table indexed by indexRow and sit after the backend's own columns, so
 * most typed getters ask isFieldExtra before touching the backend. For JDBC the query only runs in
 * moveToFirst; getColumnCount and getCountRow call it themselves when needed.
 */
package arb.mhm.arbsqlserver;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import arb.mhm.arbsqlserver.ArbSQLClass.TFieldData;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeField;
import arb.mhm.arbsqlserver.ArbSQLClass.TypeSQL;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ArbDbCursor 
{
	/**
	 * Backing cursor for SQLite2; stays null for every other type.
	 */
	private Cursor cursorLite = null;
	/**
	 * Shared by the ClientSQL and Web backends, which both hand back an ArbCursor.
	 */
	private ArbCursor cursor = null;
	
	/**
	 * JDBC result set; null until moveToFirst executes the statement, and replaced by a new one on
	 * each moveToFirst.
	 */
	private ResultSet result = null;
	private PreparedStatement statement = null;
	/**
	 * Extra column values: one row per row counted at the first AddColumns call, 500 string slots
	 * per row, each starting as "".
	 */
	private String[][] dataExtra = null;
	/**
	 * Names and types of the 500 extra slots; slot i answers to column getColumnCount() + i, and
	 * an empty Name marks a free slot.
	 */
	private TFieldData[] fieldExtra = null;
	/**
	 * JDBC only: the last value returned by next(), true while the result set sits on a row;
	 * isAfterLast reports its negation.
	 */
	private boolean isEnableNext = false;
	
	private int countRowMemory = 0;
	/**
	 * Zero-based row position kept for every backend; it picks the dataExtra row and ends Memory
	 * iteration. Writing it directly changes which extra row is read or set without moving the
	 * backend cursor.
	 */
	public int indexRow = 0;
	/**
	 * Cached JDBC row count, -1 until getCountRow has finished one full scan.
	 */
	private int countRowHold = -1;
	private TypeSQL typeSQL;
	
	/**
	 * Increments the global open-cursor counter that close decrements, then uses only the backend
	 * object matching typeSQL, so the others may be passed as null. For MySQL and MSSQL the
	 * statement is only prepared and bound here; nothing runs until moveToFirst.
	 */
	public ArbDbCursor(TypeSQL typeSQL, ArbSQLite sqlite, ArbMySQL mysql, ArbMSSQL mssql, ArbSQLClient client, ArbSQLUrl sqlurl, String query, String... args) throws Exception
	{
		ArbGlobal.indexOpenCloseCursor++;
		
		this.typeSQL = typeSQL;
		if (typeSQL == TypeSQL.SQLite2)
		{
			cursorLite = sqlite.rawQuery(query, args);
		}
		else if (typeSQL == TypeSQL.ClientSQL)
		{
			cursor = client.rawQuery(query, args);
		}
		else if (typeSQL == TypeSQL.Web)
		{
			cursor = sqlurl.rawQuery(query, args);
		}
		else if (typeSQL == TypeSQL.MySQL)
		{
			statement = mysql.con.prepareStatement(query);
			// Every argument is bound as a string; args[0] fills placeholder 1, args[1]
			// placeholder 2, and so on.
			for (int i = 0; i < args.length; i++) statement.setString(i + 1, args[i]);
		}
		else if (typeSQL == TypeSQL.MSSQL)
		{
			statement = mssql.con.prepareStatement(query);
			for (int i = 0; i < args.length; i++) statement.setString(i + 1, args[i]);
		}
		else if (typeSQL == TypeSQL.Memory)
		{
			// for memory cursors the query holds the row count
			countRowMemory = ArbConvert.StrToInt(query, 0);
		}
	}
	
	/**
	 * Maps a column past the backend columns onto its slot in the current row: with 5 backend
	 * columns, column 7 reads slot 2 of dataExtra[indexRow].
	 */
	private String getFieldExtraStr(int index) throws SQLException
	{
		return dataExtra[indexRow][index - this.getColumnCount()];
	}
	
	/**
	 * On the first call allocates the side table and fills every cell with "", then claims the
	 * first slot with an empty name. Names are not checked for duplicates; returns false once all
	 * 500 slots are named.
	 */
	public boolean AddColumns(TypeField typeField, String name) throws SQLException
	{
		if (fieldExtra == null || dataExtra == null)
		{
			// The row count is fixed here; for JDBC getCountRow scans the whole result and
			// rewinds, so this call also puts the cursor back on row 0.
			dataExtra = new String[this.getCountRow()][500];
			fieldExtra = new TFieldData[500];
			for (int i = 0; i < fieldExtra.length; i++)
			{
				fieldExtra[i] = new TFieldData();
			}
			
			for (int i = 0; i < dataExtra.length; i++)
			{
				for (int i2 = 0; i2 < dataExtra[0].length; i2++)
				{
					dataExtra[i][i2] = "";
				}
			}
		}
		
		int index = -1;
		for (int i = 0; i < fieldExtra.length; i++)
		{
			if (fieldExtra[i].Name.equals(""))
			{
				index = i;
				break;
			}
		}
		
		if (index == -1)
		{
			return false;
		}
		else
		{
			fieldExtra[index].Name = name;
			fieldExtra[index].Type = typeField;
			return true;
		}
	}
	
	public void SetValue(String fieldName, double data)
	{
		SetValue(fieldName, Double.toString(data));
	}
	
	public void SetValue(String fieldName, int data)
	{
		SetValue(fieldName, Integer.toString(data));
	}
	
	/**
	 * Writes into the current row of the first slot whose name matches exactly, case included; an
	 * unknown name is ignored without error. fieldExtra must already exist, so AddColumns has to
	 * be called first.
	 */
	public void SetValue(String fieldName, String data)
	{
		for (int i = 0; i < fieldExtra.length; i++)
		{
			if (fieldExtra[i].Name.equals(fieldName))
			{
				dataExtra[indexRow][i] = data;
				return;
			}
		}
	}

	public void SetValue(String fieldName, boolean data)
	{
		// A boolean is stored as the text 1 or 0 through the int overload.
		SetValue(fieldName, data ? 1 : 0);
	}
	
	/**
	 * Decrements the global counter on every call, whatever the type, then closes the backend
	 * objects that exist; a Memory cursor holds nothing else.
	 */
	public void close() throws SQLException 
	{
		ArbGlobal.indexOpenCloseCursor--;
		if (typeSQL == TypeSQL.SQLite2)
		{
			if (cursorLite != null)
			{
				cursorLite.close();
			}
		}
		else if (typeSQL == TypeSQL.ClientSQL)
		{
			if (cursor == null)
			{
				return;
			}
			cursor.close();
		}
		else if (typeSQL == TypeSQL.Web)
		{
			if (cursor == null)
			{
				return;
			}
			cursor.close();
		}
		else if (typeSQL == TypeSQL.MySQL)
		{
			if (statement != null)
			{
				statement.close();
			}
			
			// result stays null when moveToFirst never ran, so there is nothing more to close.
			if (result == null)
			{
				return;
			}
			
			result.close();
		}
		else if (typeSQL == TypeSQL.MSSQL)
		{
			if (statement != null)
			{
				statement.close();
			}
			
			if (result == null)
			{
				return;
			}
			
			result.close();
		}
	}
	
	/**
	 * Decodes the column's bytes with BitmapFactory, which yields null when the bytes are not an
	 * image; only the SQLite2 and MSSQL branches read any data, the rest return null.
	 */
	public Bitmap getBitmap(int column) throws SQLException
	{
		Bitmap bitmap = null;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			byte[] data = cursorLite.getBlob(column);
			if (data != null)
			{
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			// JDBC columns are one-based, so column 0 here reads column 1 of the result set.
			byte[] data = result.getBytes(column + 1);
			if (data != null)
			{
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		
		return bitmap;
	}
	
	public Bitmap getBitmap(String fieldName) throws SQLException
	{
		return getBitmap(getColumnIndex(fieldName));
	}
	
	public byte[] getBlob(int column)
	{
		byte[] data = null;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			data = cursorLite.getBlob(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			
		}
		return data;
	}
	
	public byte[] getBlob(String fieldName) throws SQLException
	{
		return getBlob(getColumnIndex(fieldName));
	}
	
	/**
	 * True only when the stored integer is exactly 1; 2 or -1 give false, as does an unknown type.
	 */
	public boolean getBool(int column) throws SQLException
	{
		if (isFieldExtra(column))
		{
			return ArbConvert.StrToBool(getFieldExtraStr(column));
		}
		
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			return (cursorLite.getInt(column) == 1);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			return (cursor.getInt(column) == 1);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			return (cursor.getInt(column) == 1);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			return (result.getInt(column + 1) == 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			return (result.getInt(column + 1) == 1);
		}
		else
		{
			return false;
		}
	}
	
	public boolean getBool(String fieldName) throws SQLException
	{
		return getBool(getColumnIndex(fieldName));
	}
	
	public byte[] getByte(int column) throws SQLException
	{
		byte[] data = null;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			data = result.getBytes(column + 1);
		}
		
		return data;
	}
	
	public byte[] getByte(String fieldName) throws SQLException
	{
		return getByte(getColumnIndex(fieldName));
	}
	
	/**
	 * Reads the colour as a plain int, the same path as getInt.
	 */
	public int getColor(int column) throws SQLException
	{
		if (isFieldExtra(column))
		{
			return ArbConvert.StrToInt(getFieldExtraStr(column));
		}
		
		int res = 0;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getInt(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getInt(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getInt(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			res = result.getInt(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			res = result.getInt(column + 1);
		}
		return res;
	}
	
	public int getColor(String fieldName) throws SQLException
	{
		return getColor(getColumnIndex(fieldName));
	}
	
	/**
	 * Counts backend columns only, not extra ones. Memory reports 0, so every column of a Memory
	 * cursor is an extra column; unknown types give -1.
	 */
	public int getColumnCount() throws SQLException
	{
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			return cursorLite.getColumnCount();
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			return cursor.getColumnCount();
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			return cursor.getColumnCount();
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			if (result == null)
			{
				// Metadata needs a result set, so the query is executed here if no moveToFirst has
				// happened yet, leaving the cursor on row 0.
				this.moveToFirst();
			}
			ResultSetMetaData rsmd = result.getMetaData();
			return rsmd.getColumnCount();
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			if (result == null)
			{
				this.moveToFirst();
			}
			ResultSetMetaData rsmd = result.getMetaData();
			return rsmd.getColumnCount();
		}
		else if (this.typeSQL == TypeSQL.Memory)
		{
			return 0;
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Backend columns plus the named extra slots; e.g. 5 backend columns and 2 claimed slots give
	 * 7.
	 */
	public int getColumnCountAll() throws SQLException
	{
		int res = getColumnCount();
		if (fieldExtra != null)
		{
			for (int i = 0; i < fieldExtra.length; i++)
			{
				if (!fieldExtra[i].Name.equals(""))
				{
					res++;
				}
			}
		}
		return res;
	}
	
	/**
	 * Extra names are searched first, exactly and then ignoring case, so an extra column shadows a
	 * backend column of the same name. A backend miss gives -1 and is logged.
	 */
	public int getColumnIndex(String fieldName) throws SQLException
	{
		if (fieldExtra != null)
		{
			for (int i = 0; i < fieldExtra.length; i++)
			{
				if (fieldExtra[i].Name.equals(fieldName))
				{
					return getColumnCount() + i;
				}
			}
			
			for (int i = 0; i < fieldExtra.length; i++)
			{
				if (fieldExtra[i].Name.toLowerCase().equals(fieldName.toLowerCase()))
				{
					return getColumnCount() + i;
				}
			}
		}
		
		int index;
		
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			index = cursorLite.getColumnIndex(fieldName);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			index = cursor.getColumnIndex(fieldName);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			index = cursor.getColumnIndex(fieldName);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			// findColumn is one-based, so subtracting one keeps indices zero-based; for an unknown
			// name JDBC throws SQLException instead of returning a value.
			index = result.findColumn(fieldName) - 1;
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			index = result.findColumn(fieldName) - 1;
		}
		else
		{
			index = -1;
		}
		
		if (index == -1)
		{
			ArbGlobal.addMes("ColumnIndex: " + fieldName + "_" + index);
		}
		
		return index;
	}
	
	/**
	 * A column at or past the backend count returns its extra slot name, which is "" for an
	 * unclaimed slot.
	 */
	public String getColumnName(int column) throws SQLException
	{
		if (fieldExtra != null)
		{
			if (column >= this.getColumnCount())
			{
				return fieldExtra[column - this.getColumnCount()].Name;
			}
		}
		
		String res = "";
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getColumnName(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getColumnName(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getColumnName(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			ResultSetMetaData rsmd = result.getMetaData();
			// The label, so a column renamed with AS is reported by its alias.
			res = rsmd.getColumnLabel(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			ResultSetMetaData rsmd = result.getMetaData();
			res = rsmd.getColumnLabel(column + 1);
		}
		return res;
	}
	
	/**
	 * SQLite and ArbCursor report their count directly; a JDBC result set is read forward only, so
	 * its rows are counted by one full scan and cached. Memory returns the count given to the
	 * constructor.
	 */
	public int getCountRow() throws SQLException
	{
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			return cursorLite.getCount();
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			return cursor.getCount();
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			return cursor.getCount();
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			if (countRowHold != -1)
			{
				return countRowHold;
			}
			
			int count = 0;
			try
			{		
				// The scan reruns the query, and the finally block reruns it again, so the
				// caller's position is lost: indexRow goes to 0 and the cursor to the first row.
				// Calling this inside a read loop restarts the loop.
				this.moveToFirst();
				while (!this.isAfterLast())
				{
					count++;
					this.moveToNext();
				}

				// Set only after a complete scan; if the scan throws, the cache stays -1 and the
				// next call scans again.
				countRowHold = count;
				
				ArbGlobal.addMes("GetCountRow MySQL: " + countRowHold);
			}
			finally 
			{
				this.moveToFirst();
			}
			
			return count;
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			if (countRowHold != -1)
			{
				return countRowHold;
			}
			
			int count = 0;
			try
			{			
				this.moveToFirst();
				while (!this.isAfterLast())
				{
					count++;
					this.moveToNext();
				}

				countRowHold = count;
				
				ArbGlobal.addMes("GetCountRow MSSQL: " + countRowHold);
			}
			finally 
			{
				this.moveToFirst();
			}
			
			return count;
		}
		
		else if (this.typeSQL == TypeSQL.Memory)
		{
			return countRowMemory;
		}
		
		else
		{
			return 0;
		}
	}
	
	public String getDate(int column) throws SQLException
	{
		return getDate(column, true);
	}
	
	/**
	 * With isFullTime true the whole value comes back; with false a value longer than 10
	 * characters is cut to its first 10, the date part of a yyyy-MM-dd HH:mm:ss string. Blank or
	 * short values are returned unchanged.
	 */
	public String getDate(int column, boolean isFullTime) throws SQLException
	{
		String res = getDateTime(column);
		if (res == null)
		{
			res = "1989-01-01";
		}
		
		if (isFullTime || res.trim().equals("") || res.length() <= 10)
		{
			return res;
		}
		else
		{
			return res.substring(0, 10);
		}
	}
	
	public String getDate(String fieldName) throws SQLException
	{
		return getDate(getColumnIndex(fieldName));
	}
	
	public String getDate(String fieldName, boolean isFullTime) throws SQLException
	{
		return getDate(getColumnIndex(fieldName), isFullTime);
	}
	
	/**
	 * Returns the raw text of the column; a null backend value is replaced by a fixed default date
	 * string so callers never see null. An extra column returns its stored text, possibly "".
	 */
	public String getDateTime(int column) throws SQLException
	{
		if (isFieldExtra(column))
		{
			return getFieldExtraStr(column);
		}
		
		String res = "";
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getString(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getString(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getString(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			res = result.getString(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			res = result.getString(column + 1);
		}
		
		if (res == null)
		{
			res = "1989-01-01";
		}
		
		return res;
	}
	
	public String getDateTime(String fieldName) throws SQLException
	{
		return getDateTime(getColumnIndex(fieldName));
	}
	
	public double getDouble(int column) throws SQLException
	{
		if (isFieldExtra(column))
		{
			return ArbConvert.StrToDouble(getFieldExtraStr(column));
		}
		
		double res = 0;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getDouble(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getDouble(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getDouble(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			res = result.getDouble(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			res = result.getDouble(column + 1);
		}
		return res;
	}
	
	public double getDouble(String fieldName) throws SQLException
	{
		return getDouble(getColumnIndex(fieldName));
	}
	
	/**
	 * Extra columns answer with the type given to AddColumns; otherwise each backend decides,
	 * falling back to String.
	 */
	public TypeField getFieldType(String fieldName) throws SQLException
	{
		
		if (fieldExtra != null)
		{
			for (int i = 0; i < fieldExtra.length; i++)
			{
				if (fieldExtra[i].Name.equals(fieldName))
				{
					return fieldExtra[i].Type;
				}
			}
			
			for (int i=0; i < fieldExtra.length; i++)
			{
				if (fieldExtra[i].Name.toLowerCase().equals(fieldName.toLowerCase()))
				{
					return fieldExtra[i].Type;
				}
			}
		}
		
		TypeField type = TypeField.String;
		
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			int index = this.getColumnIndex(fieldName);
			// Cursor.getType reports the type of the value in the current row, so a NULL value
			// falls to the name test and the answer can change from row to row.
			int typeLite = cursorLite.getType(index);
			switch (typeLite) 
			{
			case Cursor.FIELD_TYPE_FLOAT:
				type = TypeField.Double;
				break;

			case Cursor.FIELD_TYPE_INTEGER:
				type = TypeField.Integer;
				break;
				
			default:
				// This name test is case-sensitive, unlike the lower-cased test used for
				// ClientSQL.
				if (fieldName.contains("DateTime") || fieldName.contains("Date") || fieldName.contains("Time"))
				{
					type = TypeField.DateTime;
				}
				else
				{
					type = TypeField.String;
				}
				break;
			}
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			// the client gives no column types, so they are guessed from the lower-cased name
			fieldName = fieldName.toLowerCase();
			if (fieldName.equals("number") || fieldName.equals("numberday") || fieldName.equals("noitems") || fieldName.equals("isnotpart") || fieldName.equals("fact"))
			{
				type = TypeField.Integer;
			}
			else if (fieldName.contains("dateTime") || fieldName.contains("date") || fieldName.contains("time")) 
			{
				type = TypeField.DateTime;
			}
			else if (fieldName.equals("qtyitems") || fieldName.equals("priceitems") || fieldName.equals("totalitems") || 
					 fieldName.equals("totalfinal") || fieldName.equals("totalnet") || fieldName.equals("qtytotal") || fieldName.equals("vattotal") || fieldName.equals("totalbalance") || fieldName.equals("vatvalueitems") || 
					 fieldName.equals("discvalueitems") || fieldName.equals("extravalueitems") || fieldName.equals("pricefinalitems") || fieldName.equals("totalfinalitems") || fieldName.equals("debititems") || fieldName.equals("credititems") ||
					 fieldName.equals("vatitems") || fieldName.equals("balanceitems")) 
			{
				type = TypeField.Double;
			}
			else
			{
				type = TypeField.String;
			}
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			type = TypeField.String;
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			int index = this.getColumnIndex(fieldName);
			ResultSetMetaData rsmd = result.getMetaData();
			// Only INTEGER, TIMESTAMP and DOUBLE are recognised; BIGINT, DECIMAL or DATE columns,
			// for example, are reported as String.
			int javaType = rsmd.getColumnType(index + 1);
			switch (javaType) 
			{
			case java.sql.Types.INTEGER:
				type = TypeField.Integer;
				break;
				
			case java.sql.Types.TIMESTAMP:
				type = TypeField.DateTime;
				break;
				
			case java.sql.Types.DOUBLE:
				type = TypeField.Double;
				break;

			default:
				type = TypeField.String;
				break;
			}
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			int index = this.getColumnIndex(fieldName);
			ResultSetMetaData rsmd = result.getMetaData();
			int javaType = rsmd.getColumnType(index + 1);
			
			switch (javaType) 
			{
			case java.sql.Types.INTEGER:
				type = TypeField.Integer;
				break;
				
			case java.sql.Types.TIMESTAMP:
				type = TypeField.DateTime;
				break;
				
			case java.sql.Types.DOUBLE:
				type = TypeField.Double;
				break;

			default:
				type = TypeField.String;
				break;
			}
		}
		
		return type;
	}
	
	/**
	 * A null backend value becomes a fixed placeholder GUID string rather than null or "".
	 */
	public String getGuid(int column) throws SQLException
	{
		if (isFieldExtra(column))
		{
			return getFieldExtraStr(column);
		}
		
		String res = "";
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getString(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getString(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getString(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			res = result.getString(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			res = result.getString(column + 1);
		}
		
		if (res == null)
		{
			res = "00000000-0000-0000-0000-000000000000";
		}
		
		return res;
	}
	
	public String getGuid(String fieldName) throws SQLException
	{
		return getGuid(getColumnIndex(fieldName));
	}
	
	public int getInt(int column) throws SQLException
	{	
		if (isFieldExtra(column))
		{
			return ArbConvert.StrToInt(getFieldExtraStr(column));
		}
		
		int res = 0;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getInt(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getInt(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getInt(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			res = result.getInt(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			res = result.getInt(column + 1);
		}
		return res;
	}
	
	public int getInt(String fieldName) throws SQLException
	{
		return getInt(getColumnIndex(fieldName));
	}
	
	/**
	 * Null from any backend becomes "", so callers can call string methods on the result.
	 */
	public String getStr(int column) throws SQLException
	{	
		if (isFieldExtra(column))
		{
			return getFieldExtraStr(column);
		}
		
		String res = "";
		if (typeSQL == TypeSQL.SQLite2)
		{
			res = cursorLite.getString(column);
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			res = cursor.getString(column);
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			res = cursor.getString(column);
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			res = result.getString(column + 1);
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			res = result.getString(column + 1);
		}
		
		return (res != null) ? res : "";
	}
	
	public String getStr(String fieldName) throws SQLException
	{
		return getStr(getColumnIndex(fieldName));
	}
	
	/**
	 * A value longer than 16 characters returns characters 11 to 15, the HH:mm part of a
	 * yyyy-MM-dd HH:mm:ss string; a 19-character value gives 5 characters. Shorter values, such as
	 * a 10-character date alone, come back whole.
	 */
	public String getTime(int column) throws SQLException
	{
		String res = getDateTime(column);
		if (res == null)
		{
			res = "00:00";
		}
		
		if (res.trim().equals("") || res.length() <= 16)
		{
			return res;
		}
		else
		{
			return res.substring(11, 11 + 5);
		}
	}
	
	public String getTime(String fieldName) throws SQLException
	{
		return getTime(getColumnIndex(fieldName));
	}
	
	/**
	 * A value of at least 19 characters returns characters 11 to 18, the HH:mm:ss part; a
	 * 16-character value without seconds is returned unchanged.
	 */
	public String getTimeS(int column) throws SQLException
	{
		String res = getDateTime(column);
		if (res == null)
		{
			res = "00:00";
		}
		
		if (res.trim().equals("") || res.length() < 19)
		{
			return res;
		}
		else
		{
			return res.substring(11, 11 + 8);
		}
	}
	
	public String getTimeS(String fieldName) throws SQLException
	{
		return getTimeS(getColumnIndex(fieldName));
	}
	
	/**
	 * For JDBC this is also true before the first moveToFirst, since isEnableNext starts false.
	 * Memory ends when indexRow reaches the row count, so a count of 0 is after the last row at
	 * once; an unknown type never ends.
	 */
	public boolean isAfterLast() 
	{
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			return cursorLite.isAfterLast();
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			return cursor.isAfterLast();
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			return cursor.isAfterLast();
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{
			return !isEnableNext;
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{
			return !isEnableNext;
		}
		
		else if (this.typeSQL == TypeSQL.Memory)
		{
			if (indexRow >= countRowMemory)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns true for every column at or past the backend count as soon as any slot has a name,
	 * without checking that this particular slot is named; such a column then reads its slot,
	 * which holds "" if unclaimed.
	 */
	public boolean isFieldExtra(int column) throws SQLException
	{
		if (column < this.getColumnCount())
		{
			return false;
		}
		else
		{
			if (fieldExtra == null)
			{
				return false;
			}
			
			for (int i = 0; i < fieldExtra.length; i++)
			{
				if (!fieldExtra[i].Name.equals(""))
				{
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Any exception is logged and turned into false; for JDBC this covers the SQLException
	 * findColumn throws for an unknown name.
	 */
	public boolean isFieldFound(String fieldName)
	{
		try
		{
			if (fieldExtra != null)
			{
				for (int i = 0; i < fieldExtra.length; i++)
				{
					if (fieldExtra[i].Name.equals(fieldName))
					{
						return true;
					}
				}
				
				for (int i=0; i < fieldExtra.length; i++)
				{
					if (fieldExtra[i].Name.toLowerCase().equals(fieldName.toLowerCase()))
					{
						return true;
					}
				}
			}
			
			return (this.getColumnIndex(fieldName) != -1);
		} 
		catch (Exception ignore)
		{
			ArbGlobal.addMes(ignore.getMessage());
			ArbGlobal.addMes("isFieldFoundError: " + fieldName);
			return false;
		}
	}
	
	/**
	 * Resets indexRow for every type. For JDBC each call re-executes the statement and takes a
	 * fresh result set, so every rewind reruns the query.
	 */
	public void moveToFirst() throws SQLException 
	{
		indexRow = 0;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			cursorLite.moveToFirst();
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			cursor.moveToFirst();
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			cursor.moveToFirst();
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{	
			result = statement.executeQuery();
			isEnableNext = result.next();
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{	
			result = statement.executeQuery();
			isEnableNext = result.next();
		}
	}
	
	/**
	 * Walks from the first row one step at a time; index 2 takes moveToFirst and two moveToNext
	 * calls. A negative index or one at or past the row count returns false with the cursor after
	 * the last row.
	 */
	public boolean moveToIndex(int index) throws SQLException
	{
		this.moveToFirst();
		while (!this.isAfterLast())
		{
			if (indexRow == index)
			{
				return true;
			}
			else
			{
				this.moveToNext();
			}
		}
		return false;
	}
	
	/**
	 * indexRow moves before the backend does, so it counts steps even past the end; a Memory
	 * cursor only moves this counter.
	 */
	public void moveToNext() throws SQLException 
	{
		indexRow++;
		if (this.typeSQL == TypeSQL.SQLite2)
		{
			cursorLite.moveToNext();
		}
		else if (this.typeSQL == TypeSQL.ClientSQL)
		{
			cursor.moveToNext();
		}
		else if (this.typeSQL == TypeSQL.Web)
		{
			cursor.moveToNext();
		}
		else if (this.typeSQL == TypeSQL.MySQL)
		{	
			isEnableNext = result.next();
		}
		else if (this.typeSQL == TypeSQL.MSSQL)
		{	
			isEnableNext = result.next();
		}
	}
}
