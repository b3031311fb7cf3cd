// A stand-in part: the loopback listener that the stand-ins for the maker's SQL servers share.
package arb.mhm.arbsqlserver.standin;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on 127.0.0.1 and serves each connection on a thread of its own; the subclass answers
 * it from db.
 */
public abstract class LoopbackStandIn
{
	protected final ServerSocket server;
	protected final SQLiteDatabase db;

	protected LoopbackStandIn(SQLiteDatabase db, int port) throws IOException
	{
		this.db = db;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/**
	 * Starts accepting on a thread named name; each connection is served on a thread named
	 * connectionName. The subclass calls it once it is ready to serve.
	 */
	protected final void listen(String name, String connectionName)
	{
		Thread t = new Thread(() -> accept(connectionName), name);
		t.setDaemon(true);
		t.start();
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void close()
	{
		try
		{
			server.close();
		}
		catch (IOException ignore)
		{
		}
	}

	/**
	 * Told of each connection before it is served.
	 */
	protected void accepted(Socket s)
	{
	}

	protected abstract void serve(Socket s);

	private void accept(String connectionName)
	{
		while (!server.isClosed())
		{
			try
			{
				Socket s = server.accept();
				accepted(s);
				Thread t = new Thread(() -> serve(s), connectionName);
				t.setDaemon(true);
				t.start();
			}
			catch (IOException ex)
			{
				return;
			}
		}
	}
}
