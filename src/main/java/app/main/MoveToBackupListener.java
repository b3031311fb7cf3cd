/*
 * Dialog click listener that renames a file inside the backup folder to a name derived from it. It
 * logs the new name first and logs any failure under Acc351.
 */
package app.main;

import android.content.DialogInterface;

import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.ReportHelper;

import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;

public final class MoveToBackupListener implements DialogInterface.OnClickListener {

    public final String fileName;

    public MoveToBackupListener(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String fName = this.fileName;

        try {
            File file = new File(BackupFileUtil.getBackupDir(), fName);

            // Drops the last two characters and appends "_NO" plus the path separator. For
            // example, "data.db" becomes "data._NO/" where the separator is '/'. A name shorter
            // than two characters throws and is logged.
            String mesFilename = fName.substring(0, fName.length()
                    - 2) + "_NO" + File.separator;
            ArbGlobal.addMes(mesFilename);
            ReportHelper.moveFile(file, new File(BackupFileUtil.getBackupDir(), mesFilename));
        } catch (Exception ex) {
            ArbGlobal.addError("Acc351", ex);
        }

    }
}
