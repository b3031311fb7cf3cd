package account.db.arbdatabase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.LruCache;
import android.widget.Toast;

import arb.mhm.arbstandard.ArbGlobal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Report files, stored images and small text files of the app.
 * <ul>
 * <li>Report files: "name.rpg" in the "reports" folder of the documents folder. A report name is
 * its base name, the suffix of its language (_ar, _de or _tr for language 1, 3 and 4; -1 or any
 * other language adds none) and _a4 for A4 paper.</li>
 * <li>Images: "GUID.jpg" in the "Images" folder (logos "GUID.png", which keeps transparency), the
 * picture as picked in "Images/Source". Loaded images are kept in memory.</li>
 * <li>Backups: one folder per month, named yyyy_MM, in the backup folder.</li>
 * </ul>
 */
public final class ReportHelper {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ReportHelper() {
    }

    // ---------------------------------------------------------------- report names and files

    public static String appendSuffix(String fileName, String suffix) {
        if (fileName.endsWith(".rpg")) {
            return fileName.substring(0, fileName.length() - 4) + suffix + ".rpg";
        }
        return fileName + suffix;
    }

    private static String languageSuffix(int languageIndex) {
        switch (languageIndex) {
            case 1:
                return "_ar";
            case 3:
                return "_de";
            case 4:
                return "_tr";
            default:
                return "";
        }
    }

    /**
     * The report name of base in the given language; a true option asks for the A4 layout.
     */
    public static String getReportName(int languageIndex, String base, Object option) {
        String name = appendSuffix(base, languageSuffix(languageIndex));
        if (Boolean.TRUE.equals(option)) {
            name = appendSuffix(name, "_a4");
        }
        return name;
    }

    /**
     * getReportName for a language given as a number; anything else has no language suffix.
     */
    public static String buildReportName(Object languageIndex, String base, Object option) {
        return getReportName(languageIndex instanceof Integer ? (Integer) languageIndex : -1, base, option);
    }

    public static String buildName(Object languageIndex, String base, Object option) {
        return buildReportName(languageIndex, base, option);
    }

    public static String getReportFile(int languageIndex, String base, boolean a4) {
        return getReportName(languageIndex, base, a4);
    }

    public static String orderReportFile(int languageIndex, String base, boolean a4) {
        return getReportName(languageIndex, base, a4);
    }

    /**
     * The report of a sales pattern: "Pos", the pattern type when it is not 1, "_return" for a
     * return (typeMerge 1) and the report number when it is above 0.
     */
    public static String getReportName(int patternType, int reportIndex, int typeMerge) {
        String name = "Pos";
        if (patternType > 1) {
            name += patternType;
        }
        if (typeMerge == 1) {
            name += "_return";
        }
        if (reportIndex > 0) {
            name += "_" + reportIndex;
        }
        return name;
    }

    public static String posReportFile(int patternType, int reportIndex, int typeMerge, int languageIndex,
                                       boolean a4) {
        return getReportName(languageIndex, getReportName(patternType, reportIndex, typeMerge), a4);
    }

    /**
     * The folder that holds the "reports" folder.
     */
    public static String getReportDir() {
        return BackupFileUtil.getStorageDir().getPath();
    }

    public static File reportFile(String reportName) {
        File dir = new File(getReportDir(), "reports");
        dir.mkdirs();
        return new File(dir, reportName.endsWith(".rpg") ? reportName : reportName + ".rpg");
    }

    /**
     * Copies a report (e.g. from the app's assets) to reportFile, a full path.
     */
    public static void copyReport(InputStream source, String reportFile) throws Exception {
        File target = new File(reportFile);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        BackupFileUtil.copy(source, new FileOutputStream(target));
    }

    /**
     * Stores a report file downloaded from the server.
     */
    public static void saveReport(byte[] data, String reportName) throws Exception {
        BackupFileUtil.copy(new ByteArrayInputStream(data), new FileOutputStream(reportFile(reportName)));
    }

    /**
     * Stores the report file the user picked (the data of the picker's result) as reportName and
     * says whether it worked.
     */
    public static void saveReport(Context context, Intent data, String reportName, Object option) {
        try {
            Uri uri = data.getData();
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new Exception("Cannot open " + uri);
            }
            BackupFileUtil.copy(in, new FileOutputStream(reportFile(reportName)));
            showToast(context, AppGlobals.getLangText(com.taldavik.menu.R.string.meg_save_successfully), false);
        } catch (Exception ex) {
            ArbGlobal.addError("DB570", ex);
            showToast(context, AppGlobals.getLangText(com.taldavik.menu.R.string.open_failed), true);
        }
    }

    // ---------------------------------------------------------------- storage

    /**
     * Whether the app can write its documents folder. When it cannot, message is shown (unless
     * empty) and, with request, an activity asks for storage access where the system needs it.
     */
    public static boolean hasStoragePermission(Object activity, String message, boolean request) {
        if (BackupFileUtil.isStorageAvailable()) {
            return true;
        }
        if (activity instanceof Context && !message.equals("")) {
            showToast((Context) activity, message, true);
        }
        if (request && activity instanceof Activity && Build.VERSION.SDK_INT < 29) {
            ((Activity) activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        return false;
    }

    /**
     * Makes sure the documents, backup, reports and image folders exist.
     */
    public static void prepare() {
        try {
            BackupFileUtil.getBackupDir();
            new File(getReportDir(), "reports").mkdirs();
            new File(imageDir(), "Source").mkdirs();
            getLocalDir();
        } catch (Exception ex) {
            ArbGlobal.addError("DB571", ex);
        }
    }

    /**
     * Copies the reports shipped in the app's assets ("reports" folder) that are not in the
     * reports folder yet; reports already there, possibly changed by the user, are kept.
     */
    public static void update() {
        try {
            String[] names = AppGlobals.context.getAssets().list("reports");
            if (names == null) {
                return;
            }
            for (String name : names) {
                File target = reportFile(name);
                if (!target.exists()) {
                    copyReport(AppGlobals.context.getAssets().open("reports/" + name), target.getPath());
                }
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB573", ex);
        }
    }

    /**
     * Drops the images kept in memory, so a screen opened next shows the stored ones.
     */
    public static void refresh() {
        cache.evictAll();
    }

    public static void createFolder(String name) {
        new File(BackupFileUtil.getStorageDir(), name).mkdirs();
    }

    public static void deleteFolder(String path) {
        BackupFileUtil.deleteFile(new File(path).getParentFile(), new File(path).getName());
    }

    public static void moveFile(File source, File target) throws Exception {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (!source.renameTo(target)) {
            BackupFileUtil.copy(new FileInputStream(source), new FileOutputStream(target));
            source.delete();
        }
    }

    /**
     * The app's private folder where backups are made before they are copied out.
     */
    public static File getLocalDir() {
        File dir = new File(AppGlobals.context.getFilesDir(), "Backup");
        dir.mkdirs();
        return dir;
    }

    /**
     * The folder that keeps a copy of each backup on this device.
     */
    public static File getLocalBackupDir() {
        return BackupFileUtil.getBackupDir();
    }

    /**
     * The app's folder on a removable volume (SD card), null when none is mounted.
     */
    public static File getSDCardDir() {
        return BackupFileUtil.isExternalUnavailable() ? null : BackupFileUtil.getExternalDir().getParentFile();
    }

    /**
     * After the user picked other folders: drops what was kept in memory and makes the folders
     * again.
     */
    public static void refreshStorage() {
        cache.evictAll();
        prepare();
    }

    /**
     * The month folder name of a date, e.g. 2024_05.
     */
    public static String getBackupFolderName(Date date, boolean withSeparator) {
        String name = new SimpleDateFormat("yyyy_MM", Locale.US).format(date);
        return withSeparator ? name + File.separator : name;
    }

    /**
     * The month folder of a date as a path prefix ("2024_05/"), created in the backup folders, or
     * the bare folder name without asPrefix.
     */
    public static String formatDate(Date date, boolean asPrefix) {
        String name = getBackupFolderName(date, false);
        if (!asPrefix) {
            return name;
        }
        new File(BackupFileUtil.getBackupDir(), name).mkdirs();
        new File(getLocalDir(), name).mkdirs();
        new File(BackupFileUtil.getExternalDir(), name).mkdirs();
        return name + File.separator;
    }

    /**
     * The text of a file, "" when it is missing or unreadable.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(data, 0, read, StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            ArbGlobal.addError("DB572", ex);
            return "";
        }
    }

    public static void writeFile(String path, String text) throws Exception {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    // ---------------------------------------------------------------- images

    private static File imageDir() {
        File dir = new File(BackupFileUtil.getStorageDir(), "Images");
        dir.mkdirs();
        return dir;
    }

    private static File imageFile(String guid) {
        return new File(imageDir(), guid.toUpperCase(Locale.US) + ".jpg");
    }

    private static File logoFile(String guid) {
        return new File(imageDir(), guid.toUpperCase(Locale.US) + ".png");
    }

    private static File sourceFile(String guid) {
        File dir = new File(imageDir(), "Source");
        dir.mkdirs();
        return new File(dir, guid.toUpperCase(Locale.US) + ".jpg");
    }

    /**
     * The stored image of guid (its logo when there is no image), null when there is none. With
     * useCache an image read before is taken from memory, and a read one is kept there.
     */
    public static Bitmap loadImage(String guid, boolean useCache) {
        if (guid == null || guid.equals("") || guid.equals("00000000-0000-0000-0000-000000000000")) {
            return null;
        }
        String key = guid.toUpperCase(Locale.US);
        if (useCache) {
            Bitmap cached = cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        File file = imageFile(guid);
        if (!file.exists()) {
            file = logoFile(guid);
        }
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null && useCache) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * The image of guid if it is in memory, else null.
     */
    public static Bitmap loadCachedImage(String guid) {
        return cache.get(guid.toUpperCase(Locale.US));
    }

    public static void saveImage(Bitmap bitmap, String guid) throws Exception {
        writeBitmap(bitmap, imageFile(guid), Bitmap.CompressFormat.JPEG, 90);
        cache.remove(guid.toUpperCase(Locale.US));
    }

    /**
     * Saves the image without loss of quality.
     */
    public static void saveFullImage(Bitmap bitmap, String guid) throws Exception {
        writeBitmap(bitmap, imageFile(guid), Bitmap.CompressFormat.JPEG, 100);
        cache.remove(guid.toUpperCase(Locale.US));
    }

    /**
     * Keeps the picture as picked, before it is resized for the card.
     */
    public static void saveSourceImage(Bitmap bitmap, String guid) throws Exception {
        writeBitmap(bitmap, sourceFile(guid), Bitmap.CompressFormat.JPEG, 100);
    }

    public static void saveLogo(Bitmap bitmap, String guid) throws Exception {
        writeBitmap(bitmap, logoFile(guid), Bitmap.CompressFormat.PNG, 100);
        cache.remove(guid.toUpperCase(Locale.US));
    }

    /**
     * Deletes the image, logo and picked picture of guid.
     */
    public static void deleteImage(String guid) {
        imageFile(guid).delete();
        logoFile(guid).delete();
        sourceFile(guid).delete();
        cache.remove(guid.toUpperCase(Locale.US));
    }

    /**
     * Drops the images kept in memory, so pictures picked next are not mixed up with old ones.
     */
    public static void clearTempImages() {
        cache.evictAll();
    }

    private static void writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality)
            throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new Exception("Cannot write " + file.getName());
            }
        } finally {
            out.close();
        }
    }

    private static void showToast(final Context context, final String text, final boolean isLong) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else {
            show.run();
        }
    }
}
