package account.db.arbdatabase;

import app.main.DatabaseBackup;

import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;

/**
 * Makes a backup of the database when the backup folders hold none from the last seven days.
 */
public final class CheckBackupThread extends Thread {

    /** A backup older than this is out of date, in milliseconds. */
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    @Override
    public final void run() {
        try {
            long since = System.currentTimeMillis() - MAX_AGE;
            if (hasBackupSince(BackupFileUtil.getBackupDir(), since)
                    || hasBackupSince(BackupFileUtil.getExternalDir(), since)) {
                return;
            }
            DatabaseBackup.backup(AppDatabase.baseActivity, AppDatabase.getDatabase(), false, false, false);
        } catch (Exception ex) {
            ArbGlobal.addError("DB586", ex);
        }
    }

    private static boolean hasBackupSince(File dir, long since) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (hasBackupSince(file, since)) {
                    return true;
                }
            } else if ((file.getName().endsWith(".gbak") || file.getName().endsWith(".zip"))
                    && file.lastModified() >= since) {
                return true;
            }
        }
        return false;
    }
}
