// A stand-in for the maker's Web SQL gateway (which can't be had): runs the SQL posted to it on a local SQLite database, on loopback only.
package arb.mhm.arbsqlserver.standin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain HTTP/1.1 listener on 127.0.0.1: any POST whose form field q holds a request line (wire
 * form in arb.mhm.arbsqlserver.ArbCursor) is answered by SqlStandInRunner in the body. Each
 * request stands alone.
 */
public final class WebSqlStandIn extends LoopbackStandIn
{
	private static final Map<Integer, WebSqlStandIn> started = new HashMap<>();

	private WebSqlStandIn(SQLiteDatabase db, int port) throws IOException
	{
		super(db, port);
		listen("WebSqlStandIn", "WebSqlStandIn request");
	}

	/**
	 * Starts serving db on 127.0.0.1:port (0 picks a free port).
	 */
	public static WebSqlStandIn start(SQLiteDatabase db, int port) throws IOException
	{
		return new WebSqlStandIn(db, port);
	}

	/**
	 * Starts the stand-in for a Web connection (plain http) to this device, on a database file
	 * of the app, unless one already serves its port. When another program holds the port, that
	 * one serves.
	 */
	public static synchronized void startFor(Context context, TConnection connection)
	{
		int port = (connection.port == 0) ? 80 : connection.port;
		if (connection.isStartSSL || started.containsKey(port))
		{
			return;
		}
		SQLiteDatabase db = context.openOrCreateDatabase("standin_web_sql" + (connection.database.equals("") ? "" : "_" + connection.database), Context.MODE_PRIVATE, null);
		try
		{
			started.put(port, start(db, port));
		}
		catch (IOException ex)
		{
			db.close();
		}
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
		{
			if (b != '\r')
			{
				line.write(b);
			}
		}
		return line.toString("ISO-8859-1");
	}

	@Override
	protected void serve(Socket s)
	{
		try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream())
		{
			String requestLine = readLine(in);
			int length = 0;
			String header;
			while (!(header = readLine(in)).equals(""))
			{
				if (header.toLowerCase().startsWith("content-length:"))
				{
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = new byte[length];
			int read = 0;
			while (read < length)
			{
				int n = in.read(body, read, length - read);
				if (n == -1)
				{
					break;
				}
				read += n;
			}
			String q = null;
			for (String pair : new String(body, 0, read, StandardCharsets.UTF_8).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq != -1 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim().equals("q"))
				{
					q = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
			String status = "200 OK";
			String answer;
			if (!requestLine.startsWith("POST "))
			{
				status = "405 Method Not Allowed";
				answer = "";
			}
			else if (q == null)
			{
				status = "400 Bad Request";
				answer = "";
			}
			else
			{
				answer = SqlStandInRunner.answer(db, q, socket.getInetAddress().getHostAddress());
			}
			byte[] data = answer.getBytes(StandardCharsets.UTF_8);
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(data);
			out.flush();
		}
		catch (IOException ignore)
		{
		}
	}
}
