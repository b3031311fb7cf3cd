package arb.mhm.arbsqlserver;

/**
 * Types shared by the SQL library: the back ends, the field types, the script conversions and
 * the connection settings.
 */
public class ArbSQLClass 
{
	public enum TypeSQL
	{
		SQLite2, MySQL, MSSQL, ClientSQL, Web, Memory
	}
	
	public enum TypeField
	{
		String, Integer, Double, DateTime, GUID, Boolean
	}
	
	/**
	 * How executeFile and updateFile rewrite the text of a script written for MSSQL before they
	 * run it.
	 */
	public enum ConvertFile
	{
		None, MssqlToSqlite, MssqlToMySQL
	}
	
	public static class TFieldData
	{
		// An empty Name marks a free slot (see ArbDbCursor.AddColumns).
		public String Name = "";
		public TypeField Type = TypeField.String;
	}
	
	/**
	 * Where and how a connection is opened. server, port, database, username and password serve
	 * MySQL, MSSQL, ClientSQL and Web; database is the file name for SQLite2. For Web, isStartSSL
	 * picks https, fileName names the gateway script and postAdd is appended to every request's
	 * form fields.
	 */
	public static class TConnection
	{
		public int index;
		public TypeSQL type = TypeSQL.SQLite2;
		public String server = "";
		public String database = "";
		public String username = "";
		public String password = "";
		public int port = 0;
		public String text = "";
		public boolean isStartSSL = false;
		public String fileName = "";
		public String postAdd = "";
		
		public TConnection(int index)
		{
			this.index = index;
		}
	}
}
