package app.main;

import account.db.arbdatabase.BaseActivity;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbShare;

import java.io.File;

/**
 * Sends a backup file: offers it to the apps that can share a file.
 */
public final class Callbacks {
    public final BaseActivity context;
    public final File file;

    public Callbacks(BaseActivity context, File file) {
        this.context = context;
        this.file = file;
        try {
            ArbShare.shareFile(AppContext.mainActivity, file, file.getName());
        } catch (Exception e) {
            ArbGlobal.addError("Acc1292", e);
        }
    }
}
