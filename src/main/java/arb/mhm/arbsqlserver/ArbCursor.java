package arb.mhm.arbsqlserver;

import android.util.Base64;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows that the ClientSQL server or the Web gateway answered, read like an Android Cursor.
 * Every value arrives as text (null stays null).
 * <p>
 * Wire form shared by ArbSQLClient and ArbSQLUrl, UTF-8 text:
 * request, one line: COMMAND TAB SQL TAB PARAM1 TAB PARAM2 ..., COMMAND being Q (query),
 * E (execute), B/C/R (begin, commit, rollback), V (version), I (caller's IP) or P (ping); each
 * PARAM is a type letter and a value: s text, i integer, d real, b base64 bytes, n null.
 * Answer: "OK" TAB columns TAB rows, then a line of column names and one line per row, values
 * separated by TAB; or "ERR" TAB message. In every field backslash, TAB, CR and LF are written
 * as \\, \t, \r and \n, and \N stands for null.
 */
public class ArbCursor 
{
	private String[] columns;
	private List<String[]> rows;
	private int position = 0;
	
	public ArbCursor(String[] columns, List<String[]> rows)
	{
		this.columns = columns;
		this.rows = rows;
	}
	
	static String escape(String value)
	{
		if (value == null)
		{
			return "\\N";
		}
		StringBuilder res = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '\\': res.append("\\\\"); break;
			case '\t': res.append("\\t"); break;
			case '\n': res.append("\\n"); break;
			case '\r': res.append("\\r"); break;
			default: res.append(c); break;
			}
		}
		return res.toString();
	}
	
	static String unescape(String value)
	{
		if (value.equals("\\N"))
		{
			return null;
		}
		StringBuilder res = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length())
			{
				char n = value.charAt(++i);
				res.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			}
			else
			{
				res.append(c);
			}
		}
		return res.toString();
	}
	
	static String encodeRequest(String command, String sql, List<Object> params)
	{
		StringBuilder res = new StringBuilder(command).append('\t').append(escape(sql));
		if (params != null)
		{
			for (Object p : params)
			{
				res.append('\t');
				if (p == null)
				{
					res.append('n');
				}
				else if (p instanceof Long || p instanceof Integer)
				{
					res.append('i').append(p);
				}
				else if (p instanceof Double)
				{
					res.append('d').append(p);
				}
				else if (p instanceof byte[])
				{
					res.append('b').append(Base64.encodeToString((byte[]) p, Base64.NO_WRAP));
				}
				else
				{
					res.append('s').append(escape(p.toString()));
				}
			}
		}
		return res.toString();
	}
	
	/**
	 * Reads one answer. An ERR answer is thrown as an exception with the server's message.
	 */
	static ArbCursor read(BufferedReader reader) throws Exception
	{
		String head = reader.readLine();
		if (head == null)
		{
			throw new Exception("SQL server closed the connection");
		}
		String[] h = head.split("\t", -1);
		if (!h[0].equals("OK"))
		{
			throw new Exception(h.length > 1 ? unescape(h[1]) : head);
		}
		int countColumn = Integer.parseInt(h[1]);
		int countRow = Integer.parseInt(h[2]);
		String[] columns = new String[0];
		List<String[]> rows = new ArrayList<>(countRow);
		if (countColumn > 0)
		{
			columns = splitLine(reader.readLine());
			for (int i = 0; i < countRow; i++)
			{
				rows.add(splitLine(reader.readLine()));
			}
		}
		return new ArbCursor(columns, rows);
	}
	
	private static String[] splitLine(String line) throws Exception
	{
		if (line == null)
		{
			throw new Exception("SQL server answer cut short");
		}
		String[] res = line.split("\t", -1);
		for (int i = 0; i < res.length; i++)
		{
			res[i] = unescape(res[i]);
		}
		return res;
	}
	
	public void close()
	{
		rows = new ArrayList<>();
	}
	
	public int getColumnCount()
	{
		return columns.length;
	}
	
	/**
	 * Case-insensitive, as Android cursors are. -1 when no column has the name.
	 */
	public int getColumnIndex(String columnName)
	{
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i].equalsIgnoreCase(columnName))
			{
				return i;
			}
		}
		return -1;
	}
	
	public String getColumnName(int column)
	{
		return columns[column];
	}
	
	public int getCount()
	{
		return rows.size();
	}
	
	public String getString(int column)
	{
		return rows.get(position)[column];
	}
	
	public double getDouble(int column)
	{
		String value = getString(column);
		if (value == null || value.trim().equals(""))
		{
			return 0;
		}
		return Double.parseDouble(value.trim());
	}
	
	public int getInt(int column)
	{
		String value = getString(column);
		if (value == null || value.trim().equals(""))
		{
			return 0;
		}
		try
		{
			return (int) Long.parseLong(value.trim());
		}
		catch (NumberFormatException ex)
		{
			return (int) Double.parseDouble(value.trim());
		}
	}
	
	public boolean isAfterLast()
	{
		return position >= rows.size();
	}
	
	public void moveToFirst()
	{
		position = 0;
	}
	
	public void moveToNext()
	{
		if (position < rows.size())
		{
			position++;
		}
	}
}
