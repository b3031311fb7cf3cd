package tasks;

import acc.app.acclva.ActivationManager;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * After a customer is saved in activation mode: looks the customer up in the activation records
 * of this agent. Without a connected activation database (the licence server refuses) nothing is
 * checked or changed; a customer without an activation record is reported.
 */
public final class ActivationCheckThread extends Thread {
    public final ActivationManager manager;
    public final String customerGuid;
    public final String userName;

    public ActivationCheckThread(ActivationManager manager, String customerGuid, String userName) {
        this.manager = manager;
        this.customerGuid = customerGuid;
        this.userName = userName;
    }

    @Override
    public final void run() {
        if (manager.database == null) {
            ArbGlobal.addMes("activation check refused: no activation database");
            return;
        }
        ArbDbCursor c = null;
        try {
            c = manager.database.rawQuery(" select CustomerGUID from activates where (CustomerGUID = ?) and (Agent = ?) ",
                    customerGuid, ActivationManager.getAgentForDatabase());
            if (c.isAfterLast()) {
                AppDatabase.showMessage(userName + ": " + AppDatabase.getLang(R.string.mes_was_not_found));
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1271", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1271", e);
                }
            }
        }
    }
}
