package acc.app.acclva;

import app.main.AppContext;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TitleRow;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Activation manager of the agent (app type 15, activation mode): the agent pastes the code a
 * customer sent. Info shows the licence request it holds (ActivationManager.decodeLicense); Share
 * sends the customer's database login that a credentials code holds (shareCredentials, which
 * refuses devices and agents it does not know); Record writes the activation's movement
 * (recordActivation: ActivationMovement, the agent's entry) and marks the customer's activations
 * licensed for the device (updateLicensed). No key is made here: the activation records are the
 * licence server's (ActivationManager.database), and without them (no manager) nothing is
 * recorded or shared.
 */
public class ActivationActivity extends BaseActivity {

    public EditText codeEdit;
    public TextView infoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation);
        try {
            setLayoutColorAndLang();
            TitleRow.setup(this, getLang(R.string.activation_manager), null);
            codeEdit = (EditText) findViewById(R.id.editCode);
            infoText = (TextView) findViewById(R.id.textInfo);
            findViewById(R.id.buttonInfo).setOnClickListener(new InfoClickListener());
            findViewById(R.id.buttonShare).setOnClickListener(new ShareClickListener());
            findViewById(R.id.buttonRecord).setOnClickListener(new RecordClickListener());
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1350", ex);
        }
    }

    /**
     * A short message (a refusal, a result).
     */
    public void showMessage(String message) {
        showMes(message);
    }

    /**
     * Details shown under the code.
     */
    public void showInfo(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoText.setText(info);
            }
        });
    }

    public final String getCode() {
        return codeEdit.getText().toString().trim();
    }

    /**
     * The licence request of the code, or null (after a message) when it holds none.
     */
    public final ActivationManager.LicenseInfo readLicense() {
        ActivationManager.LicenseInfo license = getCode().equals("") ? null : ActivationManager.decodeLicense(getCode());
        if (license == null) {
            showMessage(getLang(R.string.mes_was_not_found));
        }
        return license;
    }

    public final class InfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                ActivationManager.LicenseInfo license = readLicense();
                if (license == null) {
                    return;
                }
                showInfo("ID: " + license.activityId
                        + "\n" + ActivationManager.getProductName(license.productCode)
                        + "\n" + license.databaseName
                        + "\n" + license.username
                        + "\n" + license.country
                        + "\n" + license.agentName
                        + "\n" + license.deviceId);
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1351", ex);
            }
        }
    }

    public final class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (getCode().equals("")) {
                    return;
                }
                if (AppContext.activationManager == null) {
                    showMes(R.string.meg_error_connecting_database);
                    return;
                }
                AppContext.activationManager.shareCredentials(ActivationActivity.this, getCode());
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1352", ex);
            }
        }
    }

    public final class RecordClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                final ActivationManager.LicenseInfo license = readLicense();
                if (license == null) {
                    return;
                }
                final ActivationManager manager = AppContext.activationManager;
                if (manager == null || manager.database == null) {
                    showMes(R.string.meg_error_connecting_database);
                    return;
                }
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String active = getActivationType(manager, license.activityId);
                            manager.recordActivation(ActivationActivity.this, license.activityId, active, active,
                                    license.customerGuid, license.deviceId, license.productCode);
                            ActivationManager.updateLicensed(license.customerGuid, license.deviceId);
                            showMes(R.string.meg_save_successfully);
                        } catch (Exception ex) {
                            ArbGlobal.addError("Acc1353", ex);
                        }
                    }
                }.start();
            } catch (Exception ex) {
                ArbGlobal.addError("Acc1354", ex);
            }
        }
    }

    /**
     * The kind of activation the licence server holds for the activation ID (its Bills, e.g.
     * "demo" or a "full_" key type), "" when it holds none.
     */
    public static String getActivationType(ActivationManager manager, int activityId) throws Exception {
        String type = "";
        ArbDbCursor cursor = manager.database.rawQuery(" select Bills from activates where ID = ? ", Integer.toString(activityId));
        try {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                type = cursor.getStr("Bills");
            }
        } finally {
            cursor.close();
        }
        return type;
    }
}
