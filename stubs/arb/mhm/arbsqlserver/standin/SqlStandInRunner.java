// A stand-in for the request handling of the maker's ClientSQL server and Web SQL gateway (neither can be had): runs one request on a local SQLite database.
package arb.mhm.arbsqlserver.standin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers one request line of the wire form that arb.mhm.arbsqlserver.ArbCursor describes:
 * Q query, E execute, B/C/R transaction of the calling thread, V the database's user_version,
 * I the caller's address, P ping.
 */
final class SqlStandInRunner
{
	private SqlStandInRunner()
	{
	}

	static String escape(String value)
	{
		if (value == null)
		{
			return "\\N";
		}
		return value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	static String unescape(String value)
	{
		if (value.equals("\\N"))
		{
			return null;
		}
		StringBuilder res = new StringBuilder();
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

	private static Object decodeParam(String field)
	{
		String value = field.substring(1);
		switch (field.charAt(0))
		{
		case 'i': return Long.parseLong(value);
		case 'd': return Double.parseDouble(value);
		case 'b': return Base64.decode(value, Base64.DEFAULT);
		case 's': return unescape(value);
		default: return null;
		}
	}

	private static String table(String column, String value)
	{
		return "OK\t1\t1\n" + escape(column) + "\n" + escape(value) + "\n";
	}

	static String answer(SQLiteDatabase db, String line, String peerIp)
	{
		try
		{
			String[] f = line.split("\t", -1);
			String sql = f.length > 1 ? unescape(f[1]) : "";
			List<Object> params = new ArrayList<>();
			for (int i = 2; i < f.length; i++)
			{
				params.add(decodeParam(f[i]));
			}
			switch (f[0])
			{
			case "Q":
				return query(db, sql, params);
			case "E":
				db.execSQL(sql, params.toArray());
				break;
			case "B":
				db.beginTransaction();
				break;
			case "C":
				db.setTransactionSuccessful();
				db.endTransaction();
				break;
			case "R":
				db.endTransaction();
				break;
			case "V":
				return table("Version", Integer.toString(db.getVersion()));
			case "I":
				return table("IP", peerIp);
			case "P":
				break;
			default:
				throw new Exception("Unknown request " + f[0]);
			}
			return "OK\t0\t0\n";
		}
		catch (Exception ex)
		{
			return "ERR\t" + escape(String.valueOf(ex.getMessage())) + "\n";
		}
	}

	private static String query(SQLiteDatabase db, String sql, List<Object> params)
	{
		String[] args = new String[params.size()];
		for (int i = 0; i < args.length; i++)
		{
			args[i] = String.valueOf(params.get(i));
		}
		// the app's unicode literals N'text' are 'text' on SQLite
		try (Cursor c = db.rawQuery(sql.replaceAll("(?<!\\w)[Nn]('(?:[^']|'')*')|('(?:[^']|'')*')", "$1$2"), args))
		{
			StringBuilder res = new StringBuilder();
			int columns = c.getColumnCount();
			res.append("OK\t").append(columns).append('\t').append(columns == 0 ? 0 : c.getCount()).append('\n');
			if (columns == 0)
			{
				return res.toString();
			}
			for (int i = 0; i < columns; i++)
			{
				res.append(i == 0 ? "" : "\t").append(escape(c.getColumnName(i)));
			}
			res.append('\n');
			while (c.moveToNext())
			{
				for (int i = 0; i < columns; i++)
				{
					int type = c.getType(i);
					String value = (type == Cursor.FIELD_TYPE_NULL) ? null
							: (type == Cursor.FIELD_TYPE_BLOB) ? Base64.encodeToString(c.getBlob(i), Base64.NO_WRAP) : c.getString(i);
					res.append(i == 0 ? "" : "\t").append(escape(value));
				}
				res.append('\n');
			}
			return res.toString();
		}
	}
}
