/*
 * Carries the arguments for one AccountSession.syncAccount call and makes that call on a separate
 * thread, so the caller is not blocked. Any exception is passed to ArbGlobal.addError under code
 * Acc633.
 */
package app.main;

import acc.app.accapp.AccountSession;
import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.PreviewLabels;

import arb.mhm.arbstandard.ArbGlobal;

public final class AccountSyncThread
extends Thread {
    public final AccountSession app;
    public final boolean flag;
    public final String guid;
    public final BaseActivity db;
    public final String label;
    public final PreviewLabels options;
    public final boolean notify;
    public final boolean skip;

    public AccountSyncThread(AccountSession accountSession, BaseActivity baseActivity, String guid, boolean flag, String label, boolean notify, PreviewLabels previewLabels) {
        this.app = accountSession;
        this.db = baseActivity;
        this.guid = guid;
        this.flag = flag;
        this.label = label;
        this.notify = notify;
        // skip is set to false by this constructor, so every sync started from this thread passes
        // false in that position.
        this.skip = false;
        this.options = previewLabels;
    }

    @Override
    public final void run() {
        try {
            // SettingsActivity.isPrintRemoteSystem is read when run executes, not when the thread
            // is built. The all-zero GUID string, 5 and 1 are fixed arguments.
            AccountSession.syncAccount(this.app, this.db, this.guid, "00000000-0000-0000-0000-000000000000", 5, this.flag, this.label, SettingsActivity.isPrintRemoteSystem, this.notify, this.skip, this.options, 1);
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc633", e);
        }
    }

}
