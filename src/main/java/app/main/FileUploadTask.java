package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;

import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a backup file to the app's server (the host of the current connection) off the UI
 * thread: one HTTP POST of the file's bytes to /upload, named by the file name. Nothing is sent
 * when the connection has no server; a failure is logged. urlConnection is open while the upload
 * runs, so it can be cut.
 */
public final class FileUploadTask extends Thread {
    public final BaseActivity activity;
    public final File file;
    public HttpURLConnection urlConnection;

    public FileUploadTask(BaseActivity activity, File file) {
        this.activity = activity;
        this.file = file;
        start();
    }

    @Override
    public final void run() {
        try {
            ArbSQLClass.TConnection connection = AppDatabase.connection;
            if (connection == null || connection.server.equals("")) {
                return;
            }
            String scheme = connection.isStartSSL ? "https://" : "http://";
            String server = connection.server.contains("://") ? connection.server : scheme + connection.server;
            if (connection.port != 0 && !connection.server.contains("://")) {
                server += ":" + connection.port;
            }
            URL url = new URL(server + "/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.setFixedLengthStreamingMode(file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = urlConnection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("upload answered HTTP " + urlConnection.getResponseCode());
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc672", e);
        } finally {
            if (urlConnection != null) {
                activity.runOnUiThread(new DisconnectTask(this));
            }
        }
    }
}
