/*
 * Runnable that shows a non-cancelable alert saying a newer version is available. When
 * AppDatabase.isVersionLess is set, the message also says login is not possible and gives the
 * server version and the app's version code. Both buttons close the app through
 * MainActivity.closeAll. OK first opens app rating through RateAppListener, while Cancel goes
 * straight to CloseAppListener. It builds a dialog, so it must run on the UI thread.
 */
package app.main;

import android.app.AlertDialog;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class NewerVersionDialog implements Runnable {

    public final MainActivity activity;

    public NewerVersionDialog(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        MainActivity activity = this.activity;
        try {
            String mes = activity.getLang((R.string.newer_version_is_available));
            // Each added part goes on its own line after the base message.
            if (AppDatabase.isVersionLess) {
                mes += "\n" +
                        activity.getLang(arb.mhm.arbstandard.R.string.arb_mes_version_less_server_cannot_login);
                mes += "\n" + activity.getLang(arb.mhm.arbstandard.R.string.arb_server_version) + ": " +
                        AppDatabase.serverVersion;
                mes += "\n" + activity.getLang(arb.mhm.arbstandard.R.string.arb_application_version) + ": " +
                        ArbGlobal.getVersionCode(activity);
            }
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage(mes);
            // Without this, the back key could dismiss the dialog without either button, so the
            // app would stay open.
            alertDialog.setCancelable(false);

            alertDialog.setPositiveButton(activity.getLang(R.string.acc_ok),
                    new RateAppListener(this));

            alertDialog.setNegativeButton(activity.getLang(R.string.cancel),
                    new CloseAppListener(this));

            alertDialog.create().show();
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1008", ex);
        }
    }
}
