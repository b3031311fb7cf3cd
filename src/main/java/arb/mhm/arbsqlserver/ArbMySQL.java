package arb.mhm.arbsqlserver;

import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The MySQL back end (MariaDB JDBC driver). ArbDbCursor and ArbDbStatement prepare their SQL on
 * con.
 */
public class ArbMySQL 
{
	public Connection con = null;
	
	public void open(TConnection connection, boolean isReadOnly) throws Exception
	{
		Class.forName("org.mariadb.jdbc.Driver");
		int port = (connection.port == 0) ? 3306 : connection.port;
		String url = "jdbc:mariadb://" + connection.server + ":" + port + "/" + connection.database;
		if (connection.isStartSSL)
		{
			url += "?sslMode=trust";
		}
		DriverManager.setLoginTimeout(15);
		con = DriverManager.getConnection(url, connection.username, connection.password);
		con.setReadOnly(isReadOnly);
	}
}
