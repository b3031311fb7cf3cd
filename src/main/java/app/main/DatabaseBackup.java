/*
 * Makes database backups. backup raises and saves a backup counter. For MSSQL it then only inserts
 * a backup record. For SQLite2 it writes a file through createBackupFile, which may be uploaded or
 * sent. createBackupFile names the file with backupFileName, prefers the zipped result, and may
 * copy or move it to other directories. Other connection types do nothing after the counter
 * update.
 */
package app.main;

import acc.app.accapp.SettingsActivity;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BackupFileUtil;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.ReportHelper;

import arb.mhm.arbsqlserver.ArbDbSQL;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DatabaseBackup {

    public static void backup(BaseActivity context, ArbDbSQL connection, boolean uploadOnline, boolean sendBackup, boolean backup)  {

        // A remote database is backed up only when offline backup is enabled.
        if (AppDatabase.isRemote && !DbOptions.isOfflineBackup)
            return;

        try {

            ReportHelper.prepare();

            // The counter is saved before the backup runs, so it rises even when the backup later
            // fails.
            SettingsActivity.indexBackup++;
            DbOptions.setIntOption("indexBackup", SettingsActivity.indexBackup);

            if (connection.typeSQL == ArbSQLClass.TypeSQL.SQLite2 || connection.typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                if (connection.typeSQL == ArbSQLClass.TypeSQL.MSSQL) {

                    // For MSSQL no local file is written here; a record is inserted instead, and
                    // the backup flag chooses between the time and date commands.
                    String command = backup ? "backup_time" : "backup_date";

                    AppContext.insertRecord(command, ArbSQLGlobal.newGuid(), "00000000-0000-0000-0000-000000000000",
                        "00000000-0000-0000-0000-000000000000", false);

                } else {

                    File file = createBackupFile(context, connection, backup, false);

                    if (file == null)
                        return;

                    if (!AppDatabase.isRemote) {

                        if (uploadOnline) {
                            new FileUploadTask(context, file);
                        }

                        if (sendBackup) {
                            new Callbacks(context, file);
                        }
                    }

                    String path = DbOptions.isMemoryBackup ? DbOptions.documentSDCard : "";

                    if (!path.equals("")) {

                        // The file is deleted only when it is neither uploaded nor sent and backup
                        // is true. For example, uploadOnline false, sendBackup false and backup
                        // true deletes it, while sendBackup true keeps it.
                        boolean del = uploadOnline ? false : (sendBackup ? false : (backup ? true : false));

                        if (del)
                            file.delete();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc361", ex);
        }
    }

    public static File createBackupFile(BaseActivity context, ArbDbSQL db, boolean time, boolean force)  {

        ReportHelper.hasStoragePermission(context, context.getLang(R.string.backup_failed), true);

        ArbGlobal.addMes(time ? "-------getFileBackup1: time" : "-------getFileBackup1: date");

        try {

            boolean useExternal = BackupFileUtil.isUsingExternalStorage();
            String fileName = backupFileName(db, time);
            ArbGlobal.addMes(fileName);
            java.io.File dir = useExternal ? BackupFileUtil.getExternalDir() : ReportHelper.getLocalDir();
            File file = new File(dir, fileName + ".gbak");

            // Existing files with the same name are deleted first; if either one still exists, the
            // method returns null instead of mixing old and new output.
            if (file.exists())
                file.delete();

            File zipFile = new File(dir, fileName + ".zip");

            if (zipFile.exists())
                zipFile.delete();

            if (file.exists() || zipFile.exists())
                return null;


            db.backupDB(file, AppDatabase.getText(R.string.backup_successfully_process), SettingsActivity.isZipBackup);

            // When a .zip was produced it is used. Otherwise the raw .gbak is used, or null when
            // backupDB produced neither file.
            if (zipFile.exists())
                file = zipFile;
            else if (!file.exists())
                file = null;

            String externalOwner = DbOptions.isMemoryBackup ? DbOptions.documentSDCard : "";

            if(!externalOwner.equals("")) {
                File copyResult = new File(ReportHelper.getLocalBackupDir(), fileName + "." + BackupFileUtil.getExtension(file.getPath()));
                BackupFileUtil.copyFile(AppDatabase.config, DbOptions.isMemoryBackup ? DbOptions.documentSDCard : "", ReportHelper.getLocalBackupDir(), file, copyResult, true);
            }

            // A null file, external storage or force returns the file where it was made. In any
            // other case the file is copied to the external directory, the local file is deleted,
            // and the copy is returned.
            if ((file == null) || useExternal || force)
                return file;

            ArbGlobal.addMes("-------getFileBackup1: 01");

            File backupFile = new File(BackupFileUtil.getExternalDir(), fileName + "." + BackupFileUtil.getExtension(file.getPath()));
            BackupFileUtil.copyFile(AppDatabase.config, DbOptions.documentExternal, BackupFileUtil.getExternalDir(), file, backupFile, true);
            file.delete();
            return backupFile;
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc361", ex);
            return null;
        }
    }

    public static String backupFileName(ArbDbSQL db, boolean time) {

        try {
            String identifier = db.connection.database + "_";
            // With time true the stamp includes hours and minutes, so several backups in one day
            // get distinct names. With the date alone, a second backup that day reuses the name
            // and replaces the first. Locale.US keeps the digits ASCII.
            String backupFileId = time
                    ? (identifier + new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.US).format(new Date()))
                    : (identifier + new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date()));
            return ReportHelper.formatDate(new Date(), true) + backupFileId;
        }
        catch (Exception ex)
        {
            ArbGlobal.addError("Acc361", ex);
            return "";
        }
    }
}
