/*
 * Disconnects the urlConnection held by a FileUploadTask inside a Runnable. Any exception,
 * including one from a null connection, is logged rather than passed to the caller.
 */
package app.main;

import arb.mhm.arbstandard.ArbGlobal;

public final class DisconnectTask implements Runnable {
    public final FileUploadTask connection;

    @Override
    public void run() {
        try {
            connection.urlConnection.disconnect();
        } catch (Exception e) {
            ArbGlobal.addError("Acc673", e);
        }
    }

    public DisconnectTask(FileUploadTask connection) {
        this.connection = connection;
    }
}
