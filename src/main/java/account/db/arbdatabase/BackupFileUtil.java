package account.db.arbdatabase;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import arb.mhm.arbstandard.ArbGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders and files of the app's documents and backups.
 * <ul>
 * <li>base: the app's folder on shared storage, or its private folder when there is none;</li>
 * <li>storage: the documents folder under it (PathFile.getInternalPath());</li>
 * <li>backup: "Backup" under storage, with one folder per month;</li>
 * <li>external: "Backup" on a removable volume (SD card) when one is mounted.</li>
 * </ul>
 * A folder the user picked through the system picker (a document tree URI) can take copies
 * instead, when the plain folder cannot be written.
 */
public final class BackupFileUtil {

    private BackupFileUtil() {
    }

    private static Context context() {
        return AppGlobals.context;
    }

    public static File getBaseDir() {
        File dir = context().getExternalFilesDir(null);
        return dir != null ? dir : context().getFilesDir();
    }

    public static File getStorageDir() {
        File dir = new File(getBaseDir().getPath() + PathFile.getInternalPath());
        dir.mkdirs();
        return dir;
    }

    public static File getBackupDir() {
        File dir = new File(getStorageDir(), "Backup");
        dir.mkdirs();
        return dir;
    }

    /**
     * The app's folder on a removable volume, null when none is mounted.
     */
    private static File getRemovableDir() {
        File[] dirs = context().getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                return dirs[i];
            }
        }
        return null;
    }

    /**
     * The backup folder on the removable volume, or the backup folder when there is none.
     */
    public static File getExternalDir() {
        File removable = getRemovableDir();
        if (removable == null) {
            return getBackupDir();
        }
        File dir = new File(removable, "Backup");
        dir.mkdirs();
        return dir;
    }

    public static boolean isExternalUnavailable() {
        return getRemovableDir() == null;
    }

    /**
     * Backups are made on the removable volume when one can be written.
     */
    public static boolean isUsingExternalStorage() {
        return !isExternalUnavailable() && getExternalDir().canWrite();
    }

    public static boolean isStorageAvailable() {
        File base = getBaseDir();
        if (base.equals(context().getFilesDir())) {
            return true;
        }
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(base)) && getStorageDir().canWrite();
    }

    /**
     * The extension of a file name without the dot, "" when it has none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Copies source to target. When target's folder cannot be written and a document tree is
     * given, the copy goes into the folder of that tree named like dir (created when missing).
     * An existing target is replaced only with overwrite.
     */
    public static void copyFile(DbConfig config, String treeUri, File dir, File source, File target,
                                boolean overwrite) throws Exception {
        dir.mkdirs();
        if (dir.canWrite() || treeUri.equals("")) {
            if (target.exists() && !overwrite) {
                return;
            }
            InputStream in = new FileInputStream(source);
            OutputStream out;
            try {
                out = new FileOutputStream(target);
            } catch (Exception ex) {
                in.close();
                throw ex;
            }
            copy(in, out);
            return;
        }
        DocumentFile folder = treeFolder(config, treeUri, dir.getName(), true);
        if (folder == null) {
            throw new Exception("Cannot open " + treeUri);
        }
        DocumentFile file = folder.findFile(target.getName());
        if (file != null) {
            if (!overwrite) {
                return;
            }
            file.delete();
        }
        file = folder.createFile("application/octet-stream", target.getName());
        if (file == null) {
            throw new Exception("Cannot create " + target.getName());
        }
        InputStream in = new FileInputStream(source);
        OutputStream out;
        try {
            out = config.getContentResolver().openOutputStream(file.getUri());
        } catch (Exception ex) {
            in.close();
            throw ex;
        }
        copy(in, out);
    }

    /**
     * Deletes a file or a folder with everything in it; name is relative to dir.
     */
    public static void deleteFile(File dir, String name) {
        deleteTree(new File(dir, name));
    }

    /**
     * A file or folder (isFolder) named name in the folder of the document tree named like dir,
     * null when it is missing.
     */
    public static DocumentFile findSdFile(DbConfig config, File dir, String treeUri, String name, boolean isFolder) {
        try {
            DocumentFile folder = treeFolder(config, treeUri, dir.getName(), false);
            if (folder == null) {
                return null;
            }
            DocumentFile file = folder.findFile(name.replace(File.separator, ""));
            if (file == null || file.isDirectory() != isFolder) {
                return null;
            }
            return file;
        } catch (Exception ex) {
            ArbGlobal.addError("SD020", ex);
            return null;
        }
    }

    private static DocumentFile treeFolder(Context context, String treeUri, String name, boolean create) {
        DocumentFile root = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        if (root == null) {
            return null;
        }
        DocumentFile folder = root.findFile(name);
        if (folder == null && create) {
            folder = root.createDirectory(name);
        }
        return folder;
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
