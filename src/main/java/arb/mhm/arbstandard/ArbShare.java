package arb.mhm.arbstandard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ArbShare 
{
	/**
	 * Offers the file to other apps (ACTION_SEND). It goes through the app's FileProvider,
	 * authority "<package>.fileprovider". extension picks the type: ".zip" or any other file.
	 */
	public static void shareFile(Context context, File file, String extension)
	{
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(extension.equalsIgnoreCase(".zip") ? "application/zip" : "application/octet-stream");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, file.getName()));
	}
}
