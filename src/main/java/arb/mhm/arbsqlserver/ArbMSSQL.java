package arb.mhm.arbsqlserver;

import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * The MSSQL back end (jTDS JDBC driver). ArbDbCursor and ArbDbStatement prepare their SQL on con.
 */
public class ArbMSSQL 
{
	public Connection con = null;
	
	public void open(TConnection connection, boolean isReadOnly) throws Exception
	{
		Class.forName("net.sourceforge.jtds.jdbc.Driver");
		int port = (connection.port == 0) ? 1433 : connection.port;
		// A server given as "host\instance" names a named instance.
		String host = connection.server;
		String instance = "";
		int slash = host.indexOf('\\');
		if (slash != -1)
		{
			instance = ";instance=" + host.substring(slash + 1);
			host = host.substring(0, slash);
		}
		// prepareSQL=2 runs prepared statements through sp_executesql, so statements that are
		// never closed hold no handle on the server.
		String url = "jdbc:jtds:sqlserver://" + host + ":" + port + "/" + connection.database + instance + ";prepareSQL=2;loginTimeout=15";
		if (connection.isStartSSL)
		{
			url += ";ssl=request";
		}
		con = DriverManager.getConnection(url, connection.username, connection.password);
		con.setReadOnly(isReadOnly);
	}
}
