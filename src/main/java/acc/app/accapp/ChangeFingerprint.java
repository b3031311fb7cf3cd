/*
 * Lets the signed-in user link this device's identity to their user row. onCreate shows the user's
 * name and waits for a touch on the fingerprint image. The touch starts a FingerprintScanner whose
 * callbacks update the message text. On a successful scan, saveFingerprint checks that no other
 * user holds the identity and then writes it with a new modified date. The image ends as the true
 * picture only when both the scan and the save succeed.
 */
package acc.app.accapp;

import app.main.AppSettings;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.FingerprintScanner;
import account.db.arbdatabase.TitleRow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbDbStatement;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Adds the signed-in user's fingerprint (main menu): a touch on the fingerprint reads this
 * device's identity (FingerprintScanner, AppSettings.buildFingerprint, no biometrics) and stores
 * it in the user's Users.Mac. As on the users card, one device identity belongs to one user only.
 */
public class ChangeFingerprint extends BaseActivity {

    public ImageView fingerprintView;
    public TextView fingerprintText;
    /**
     * Starts as the all-zero GUID; saveFingerprint refuses to save while it still has that value.
     */
    public String userGuid = "00000000-0000-0000-0000-000000000000";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_fingerprint);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.add_user_fingerprint), null);

            // Taken from the signed-in user and not from the intent, so only one's own row can be
            // changed.
            userGuid = AppDatabase.userGuid;
            ((TextView) findViewById(R.id.textUser)).setText(getUserName(userGuid));
            fingerprintText = (TextView) findViewById(R.id.textFingerprint);
            fingerprintText.setText(getLang(R.string.mes_please_press_fingerprint_button));
            fingerprintView = (ImageView) findViewById(R.id.imageFingerprint);
            fingerprintView.setOnClickListener(new ScanClickListener());
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1320", ex);
        }
    }

    /**
     * Returns the user's name in the current language field, or an empty string when no row
     * matches or the query fails.
     */
    public static String getUserName(String guid) {
        String name = "";
        try {
            ArbDbCursor cursor = AppDatabase.getDb().rawQuery(" select " + AppDatabase.getNameField()
                    + " as Name from Users where GUID = ? ", guid);
            try {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    name = cursor.getStr("Name");
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1321", ex);
        }
        return name;
    }

    public final class ScanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // Shows the waiting image until the result callback swaps in the true or false
                // picture.
                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_wait);
                FingerprintScanner scanner = new FingerprintScanner();
                scanner.messageListener = new FingerprintScanner.MessageCallback() {
                    @Override
                    public void onMessage(String message) {
                        fingerprintText.setText(message);
                    }
                };
                scanner.resultListener = new FingerprintScanner.ResultCallback() {
                    @Override
                    public void onResult(String message, boolean isSuccess) {
                        try {
                            fingerprintText.setText(message);
                            // saveFingerprint runs only after a successful scan. The false image
                            // shows both when the scan fails and when the save is refused; a
                            // refusal because another user holds the identity also shows its own
                            // message.
                            if (isSuccess && saveFingerprint(AppSettings.buildFingerprint(ChangeFingerprint.this))) {
                                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_true);
                                showMes(R.string.meg_save_successfully);
                            } else {
                                fingerprintView.setImageResource(R.drawable.arb_db_fingerprint_false);
                            }
                        } catch (Exception ex) {
                            ArbGlobal.addError("Acc1322", ex);
                        }
                    }
                };
                // The scanner reports back only through the two callbacks set above, so they must
                // be assigned before it starts.
                scanner.start(ChangeFingerprint.this);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1323", ex);
            }
        }
    }

    /**
     * Stores the identity as the user's; refused when it is empty or another user holds it.
     */
    public final boolean saveFingerprint(String mac) throws Exception {
        if (mac.equals("") || userGuid.equals("00000000-0000-0000-0000-000000000000")) {
            return false;
        }
        // Counts the other users with this identity. For example, if another user already holds
        // it, the count is 1 and the save is refused.
        ArbDbCursor cursor = AppDatabase.getDb().rawQuery(" select count(*) as Total from Users where GUID <> ? and Mac = ? ",
                userGuid, mac);
        int others;
        try {
            cursor.moveToFirst();
            others = cursor.isAfterLast() ? 0 : cursor.getInt("Total");
        } finally {
            cursor.close();
        }
        if (others > 0) {
            showMes(R.string.meg_place_device_fingerprint_user);
            return false;
        }
        ArbDbStatement statement = AppDatabase.getDb().compileStatement(" update Users set Mac = ?, ModifiedDate = ? where GUID = ? ");
        try {
            statement.bindStr(1, mac);
            // The modified date is updated together with Mac.
            statement.bindDateTime(2, AppDatabase.getDateTimeNow());
            statement.bindGuid(3, userGuid);
            statement.executeUpdate();
        } finally {
            statement.close();
        }
        return true;
    }
}
