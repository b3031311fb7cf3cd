/*
 * Reads the phone's identity with AppSettings.buildFingerprint on a worker thread and reports to
 * the screen through two optional callbacks, both run on the activity's UI thread. The message
 * callback gets the prompt before the worker starts; the result callback then gets a text and
 * whether a non-empty identity came back.
 */
package account.db.arbdatabase;

import android.app.Activity;

import app.main.AppSettings;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Links a user to this phone: it reads the phone's identity (AppSettings.buildFingerprint, no
 * biometrics) off the UI thread and tells the screen, on its UI thread, first a message and then
 * whether an identity was found.
 */
public final class FingerprintScanner {

    public interface MessageCallback {
        void onMessage(String message);
    }

    public interface ResultCallback {
        void onResult(String message, boolean isSuccess);
    }

    public MessageCallback messageListener;
    public ResultCallback resultListener;

    public final void start(final BaseActivity activity) {
        post(activity, new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the posted action runs, so a null one just skips its
                // report.
                if (messageListener != null) {
                    messageListener.onMessage(activity.getString(R.string.meg_place_device_fingerprint_user));
                }
            }
        });
        new Thread() {
            @Override
            public void run() {
                // A thrown error is logged and leaves the id empty, so it is reported the same as
                // no identity found.
                String id = "";
                try {
                    id = AppSettings.buildFingerprint(activity);
                } catch (Exception ex) {
                    ArbGlobal.addError("DB585", ex);
                }
                final boolean found = !id.equals("");
                post(activity, new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            resultListener.onResult(activity.getString(found ? R.string.add_user_fingerprint
                                    : R.string.mes_put_fingerprint_image), found);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread, else queues it.
     */
    private static void post(Activity activity, Runnable action) {
        activity.runOnUiThread(action);
    }
}
