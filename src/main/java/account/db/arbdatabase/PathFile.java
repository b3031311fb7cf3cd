package account.db.arbdatabase;

import java.io.File;

/**
 * Where the app keeps its documents under its storage base folder.
 */
public final class PathFile {

    private PathFile() {
    }

    /**
     * The documents folder, relative to BackupFileUtil.getBaseDir(), starting with a separator.
     */
    public static String getInternalPath() {
        return File.separator + "Documents";
    }
}
