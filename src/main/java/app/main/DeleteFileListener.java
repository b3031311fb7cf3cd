/*
 * Dialog click listener that deletes a named file from the backup folder. If the backup directory
 * is writable, the file is removed directly through BackupFileUtil. Otherwise, when a
 * document-external path option is set, the file is looked up as a DocumentFile and deleted
 * through that. Errors on the DocumentFile route are logged as SD013, and all others as Acc351.
 */
package app.main;

import android.content.DialogInterface;

import androidx.documentfile.provider.DocumentFile;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;

public final class DeleteFileListener implements DialogInterface.OnClickListener {

    public final String fileName;

    public DeleteFileListener(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            String extStoragePath = this.fileName;

            DbConfig dbConf = AppDatabase.dbConfig;
            String documentExt = DbOptions.documentExternal;
            File backUpDir = BackupFileUtil.getBackupDir();

            if (backUpDir.canWrite()) {
                BackupFileUtil.deleteFile(backUpDir, extStoragePath);
            } else if (!documentExt.equals("")) {
                try {
                    DocumentFile fileDoc =
                            BackupFileUtil.findSdFile(dbConf, backUpDir, documentExt, extStoragePath, true);
                    // If no matching document is found, there is nothing to delete and the click
                    // does nothing.
                    if (fileDoc != null) {
                        fileDoc.delete();
                    }
                } catch (Exception ex) {
                    ArbGlobal.addError("SD013", ex);
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("Acc351", ex);
        }
    }
}
