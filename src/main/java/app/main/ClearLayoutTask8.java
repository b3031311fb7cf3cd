/*
 * Runnable that removes all child views from the LinearLayout passed to its constructor; it must
 * run on the UI thread.
 */
package app.main;

import android.widget.LinearLayout;

public final class ClearLayoutTask8 implements Runnable {
    public final LinearLayout layout;

    public ClearLayoutTask8(LinearLayout delayed_refresh_user_position) {
        layout = delayed_refresh_user_position;
    }

    public final void run() {
        layout.removeAllViews();
    }
}
