/*
 * Checks a typed password against the Users table off the UI thread. It opens a connection and
 * counts rows that match the current user GUID and the encrypted password; on failure it shows a
 * message and closes progress on the UI thread.
 */
package acc.app.accapp;

import app.main.CloseProgressRunnable;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class PasswordCheckThread extends Thread {
    final PasswordDialogListener listener;

    public PasswordCheckThread(PasswordDialogListener dialogListener) {
        this.listener = dialogListener;
    }

    @Override
    public final void run() {
        PosBillScreen captured;
        boolean isConnected;
        try {
            isConnected = AppDatabase.openConnection(listener.screen);
        } catch (Exception e1) {
            ArbGlobal.addError("Acc914", e1);
            return;
        }
        captured = listener.screen;
        try {
            if (!isConnected) {
                captured.showMes(R.string.meg_error_connecting_database);
                captured.runOnUiThread(new CloseProgressRunnable(captured));
                return;
            }
            String password = listener.text.getStr().trim();
            String guid = AppDatabase.userGuid;
            // The input is trimmed, encrypted and trimmed again, and both values pass through
            // escapeLiteral before being quoted.
            String condition = " GUID = '" + escapeLiteral(guid) + "' and  Password = '" + escapeLiteral(AppDatabase.encrypt(password).trim()) + "' ";
            int c = AppDatabase.getDatabase().getCount("Users", condition);
            if (c == 0) {
                captured.showMes(R.string.meg_check_Password);
                captured.runOnUiThread(new CloseProgressRunnable(captured));
            }
        } catch (Exception e3) {
            ArbGlobal.addError("Acc914", e3);
        }
    }

    /**
     * Doubles each single quote and maps null to an empty string; for example, ab'c becomes ab''c.
     */
    private static String escapeLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
}
