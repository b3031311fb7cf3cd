package arb.mhm.arbsqlserver;

import arb.mhm.arbsqlserver.ArbSQLClass.TConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The Web back end: each request is one HTTP POST to the SQL gateway script at
 * http(s)://server[:port]/fileName ("sql" when fileName is empty), form fields q (the request
 * line of the wire form described in ArbCursor), database, username and password, then postAdd
 * as given. The answer body is the answer of the wire form. Requests are independent: the
 * gateway keeps no transaction.
 */
public class ArbSQLUrl 
{
	private TConnection connection;
	
	public ArbSQLUrl(TConnection connection)
	{
		this.connection = connection;
	}
	
	private String getUrl()
	{
		String server = connection.server;
		String scheme = connection.isStartSSL ? "https://" : "http://";
		// a server given with its scheme keeps it
		if (server.contains("://"))
		{
			scheme = server.substring(0, server.indexOf("://") + 3);
			server = server.substring(scheme.length());
		}
		String path = "";
		int slash = server.indexOf('/');
		if (slash != -1)
		{
			path = server.substring(slash);
			server = server.substring(0, slash);
		}
		if (connection.port != 0)
		{
			server += ":" + connection.port;
		}
		String fileName = connection.fileName.equals("") ? "sql" : connection.fileName;
		return scheme + server + path + "/" + fileName;
	}
	
	public ArbCursor request(String command, String sql, List<Object> params) throws Exception
	{
		String body = "q=" + URLEncoder.encode(ArbCursor.encodeRequest(command, sql, params), "UTF-8") 
				+ "&database=" + URLEncoder.encode(connection.database, "UTF-8")
				+ "&username=" + URLEncoder.encode(connection.username, "UTF-8")
				+ "&password=" + URLEncoder.encode(connection.password, "UTF-8")
				+ connection.postAdd;
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection http = (HttpURLConnection) new URL(getUrl()).openConnection();
		try
		{
			http.setConnectTimeout(15000);
			http.setReadTimeout(ArbSQLClient.isBigSync ? 0 : 60000);
			http.setDoOutput(true);
			http.setRequestMethod("POST");
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			http.setFixedLengthStreamingMode(data.length);
			try (OutputStream out = http.getOutputStream())
			{
				out.write(data);
			}
			if (http.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new Exception("SQL gateway answered HTTP " + http.getResponseCode());
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)))
			{
				return ArbCursor.read(reader);
			}
		}
		finally
		{
			http.disconnect();
		}
	}
	
	public ArbCursor rawQuery(String query, String... args) throws Exception
	{
		return request("Q", query, java.util.Arrays.asList((Object[]) args));
	}
}
