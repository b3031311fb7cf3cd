package account.db.arbdatabase;

import android.app.Activity;
import android.app.AlertDialog;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Shows a title and a message with an OK button, on the UI thread of the given screen. A
 * cancelable dialog also closes on back.
 */
public final class MessageDialog {

    public MessageDialog(final Activity activity, final String title, final String message, final boolean cancelable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(title);
                    builder.setMessage(message);
                    builder.setCancelable(cancelable);
                    builder.setPositiveButton(android.R.string.ok, new NoOpClickListener());
                    builder.create().show();
                } catch (Exception ex) {
                    ArbGlobal.addError("DB561", ex);
                }
            }
        });
    }
}
