package app.main;

import acc.app.accapp.PosSales;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * On a POS that serves the other devices: backs up the shared database off the UI thread when a
 * sales screen opens.
 */
public final class BackupTask extends Thread {
    public final PosSales screen;

    public BackupTask(PosSales screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        try {
            DatabaseBackup.backup(screen, AppDatabase.getDb(), false, false, true);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1250", e);
        }
    }
}
