package account.db.arbdatabase;

import android.content.DialogInterface;

/**
 * OK on a message that asks for a restart: restarts the app.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppDatabase.appRestarter.restartApp();
    }
}
