package arb.mhm.arbsqlserver;

import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The ClientSQL back end: one TCP connection to the SQL server on the master device, in the wire
 * form described in ArbCursor. Transactions last as long as the connection.
 */
public class ArbSQLClient 
{
	/**
	 * Set while a full synchronisation runs: answers may then take long, so reads wait without
	 * a time limit.
	 */
	public static boolean isBigSync = false;
	
	private TConnection connection;
	private Socket socket = null;
	private BufferedReader reader;
	private Writer writer;
	
	public ArbSQLClient(TConnection connection)
	{
		this.connection = connection;
	}
	
	public synchronized void open() throws Exception
	{
		close();
		socket = new Socket();
		socket.connect(new InetSocketAddress(connection.server, connection.port), 15000);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		request("P", "", null);
	}
	
	public boolean isOpen()
	{
		return socket != null && socket.isConnected() && !socket.isClosed();
	}
	
	public synchronized ArbCursor request(String command, String sql, List<Object> params) throws Exception
	{
		socket.setSoTimeout(isBigSync ? 0 : 60000);
		writer.write(ArbCursor.encodeRequest(command, sql, params));
		writer.write('\n');
		writer.flush();
		return ArbCursor.read(reader);
	}
	
	public ArbCursor rawQuery(String query, String... args) throws Exception
	{
		return request("Q", query, java.util.Arrays.asList((Object[]) args));
	}
	
	public String getLocalIP()
	{
		return socket.getLocalAddress().getHostAddress();
	}
	
	public synchronized void close()
	{
		try
		{
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (Exception ignore)
		{
		}
		socket = null;
	}
}
