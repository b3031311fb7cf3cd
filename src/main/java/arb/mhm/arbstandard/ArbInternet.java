/*
 * Static helpers for the network and for other apps. getHtmlsURL reads a page body on the calling
 * thread. The other methods hand a URL or some text to another app through an intent. openYoutube
 * and reatingApp both go through openURL, which adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity.
 */
package arb.mhm.arbstandard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ArbInternet 
{
	/**
	 * The body of the page at url: a GET, or a POST of the form text post when it is not empty.
	 */
	public static String getHtmlsURL(String url, String post) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			// A null or empty post means GET. Any other text turns the request into a POST with
			// the text as a UTF-8 form body, so "a=1&b=2" sends 7 bytes.
			if (post != null && !post.equals(""))
			{
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(post.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			// A status of 400 or more makes getInputStream throw an IOException, so the caller
			// gets no body from an error page.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
			{
				body.write(buffer, 0, count);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the server declares. The finally
			// block disconnects even when the read throws.
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		}
		finally
		{
			con.disconnect();
		}
	}
	
	public static void openURL(Context context, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity needs a new task; without
		// the flag Android throws.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	public static void openYoutube(Context context, String id)
	{
		openURL(context, "https://www.youtube.com/watch?v=" + id);
	}
	
	/**
	 * Opens the app's page in the store app, or in the browser when no store app is installed.
	 */
	public static void reatingApp(Context context)
	{
		try
		{
			openURL(context, "market://details?id=" + context.getPackageName());
		}
		catch (ActivityNotFoundException ex)
		{
			openURL(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
		}
	}
	
	public static void shareText(Context context, String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
