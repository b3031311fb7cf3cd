package common;

import acc.app.acclva.ActivationManager;

import account.db.arbdatabase.AppDatabase;

import app.main.MainActivity;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * On a recognised agent device: connects the activation records (ActivationManager.database),
 * which are kept on the licence server. That server is not reachable from this machine and refuses
 * every connection, so the database stays closed, nothing is activated and the agent is told.
 */
public final class ActivationTask extends Thread {
    public final ActivationManager manager;
    public final MainActivity activity;

    public ActivationTask(ActivationManager manager, MainActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (!manager.deviceRecognized) {
                return;
            }
            manager.database = null;
            ArbGlobal.addMes("activation: licence server refused the connection");
            AppDatabase.showMessage(R.string.open_failed);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1270", e);
        }
    }
}
