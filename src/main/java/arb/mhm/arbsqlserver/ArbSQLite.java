/*
 * Opens one SQLite database file, resolved by name from the app's database folder, read-only or
 * read-write. It passes queries through after rewriting N'...' literals.
 */
package arb.mhm.arbsqlserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The SQLite2 back end: one database file in the app's database folder.
 */
public class ArbSQLite 
{
	public SQLiteDatabase db = null;
	private File file;
	private boolean isReadOnly;
	
	public ArbSQLite(Context context, String name, boolean isReadOnly)
	{
		this.file = context.getDatabasePath(name);
		this.isReadOnly = isReadOnly;
	}
	
	public void open()
	{
		if (isReadOnly)
		{
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
		else
		{
			// Read-write mode may create the file, so its folder is made first.
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		}
	}
	
	public boolean isOpen()
	{
		return db != null && db.isOpen();
	}
	
	public File getFile()
	{
		return file;
	}
	
	/**
	 * The second alternative consumes plain quoted strings, so an N' inside one is not rewritten.
	 * For example, a = N'x''y' becomes a = 'x''y'.
	 */
	public Cursor rawQuery(String query, String... args)
	{
		// the app's unicode literals N'text' (AppSettings.unicodeQuote) are 'text' on SQLite
		return db.rawQuery(query.replaceAll("(?<!\\w)[Nn]('(?:[^']|'')*')|('(?:[^']|'')*')", "$1$2"), args);
	}
}
