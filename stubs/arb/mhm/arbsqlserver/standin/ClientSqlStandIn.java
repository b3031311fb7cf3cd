// A stand-in for the maker's ClientSQL server (which can't be had): runs the SQL it receives on a local SQLite database, on loopback only.
package arb.mhm.arbsqlserver.standin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Listens on 127.0.0.1 and answers each request line of a connection (wire form in
 * arb.mhm.arbsqlserver.ArbCursor) with SqlStandInRunner. A connection's transaction ends with
 * it.
 */
public final class ClientSqlStandIn extends LoopbackStandIn
{
	private static final Map<Integer, ClientSqlStandIn> started = new HashMap<>();

	private final Set<Socket> clients = new HashSet<>();

	private ClientSqlStandIn(SQLiteDatabase db, int port) throws IOException
	{
		super(db, port);
		listen("ClientSqlStandIn", "ClientSqlStandIn client");
	}

	/**
	 * Starts serving db on 127.0.0.1:port (0 picks a free port).
	 */
	public static ClientSqlStandIn start(SQLiteDatabase db, int port) throws IOException
	{
		return new ClientSqlStandIn(db, port);
	}

	/**
	 * Starts the stand-in for a ClientSQL connection to this device, on a database file of the
	 * app, unless one already serves its port. When another program holds the port, that one
	 * serves.
	 */
	public static synchronized void startFor(Context context, TConnection connection)
	{
		if (started.containsKey(connection.port))
		{
			return;
		}
		SQLiteDatabase db = context.openOrCreateDatabase("standin_client_sql" + (connection.database.equals("") ? "" : "_" + connection.database), Context.MODE_PRIVATE, null);
		try
		{
			started.put(connection.port, start(db, connection.port));
		}
		catch (IOException ex)
		{
			db.close();
		}
	}

	/**
	 * Takes the stand-in serving the connection's port down (its clients lose their connections
	 * and startFor leaves the port unserved) or, with down false, serves its database there again.
	 */
	public static synchronized void setDown(TConnection connection, boolean down) throws IOException
	{
		ClientSqlStandIn s = started.get(connection.port);
		s.close();
		if (!down)
		{
			started.put(connection.port, start(s.db, connection.port));
		}
	}

	@Override
	public void close()
	{
		super.close();
		synchronized (clients)
		{
			for (Socket s : clients)
			{
				try
				{
					s.close();
				}
				catch (IOException ignore)
				{
				}
			}
		}
	}

	@Override
	protected void accepted(Socket s)
	{
		synchronized (clients)
		{
			clients.add(s);
		}
	}

	@Override
	protected void serve(Socket s)
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			 Writer writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				writer.write(SqlStandInRunner.answer(db, line, s.getInetAddress().getHostAddress()));
				writer.flush();
			}
		}
		catch (IOException ignore)
		{
		}
		finally
		{
			// a transaction left open by a lost connection is rolled back
			try
			{
				while (db.inTransaction())
				{
					db.endTransaction();
				}
			}
			catch (Exception ignore)
			{
			}
			synchronized (clients)
			{
				clients.remove(s);
			}
			try
			{
				s.close();
			}
			catch (IOException ignore)
			{
			}
		}
	}
}
