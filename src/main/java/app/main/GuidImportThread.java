/*
 * Runs one AccountSession.syncAccount call on a separate thread with the given GUID, text and
 * code, and reports any exception to ArbGlobal.addError as Acc612.
 */
package app.main;

import acc.app.accapp.AccountSession;
import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.PreviewLabels;

import arb.mhm.arbstandard.ArbGlobal;

public final class GuidImportThread
extends Thread {
    public final boolean flag;
    public final BaseActivity db;
    public final AccountSession app;
    public final PreviewLabels options;
    public final String text;
    public final boolean notify;
    public final String guid;
    public final int code;

    public GuidImportThread(AccountSession accountSession, BaseActivity baseActivity, String guid, String text, boolean notify, PreviewLabels previewLabels, int code) {
        this.app = accountSession;
        this.db = baseActivity;
        this.guid = guid;
        this.text = text;
        // flag is always false here, and the label argument is fixed to the all-zero GUID string.
        // AccountSyncThread, by contrast, takes both from its caller.
        this.flag = false;
        this.notify = notify;
        this.options = previewLabels;
        this.code = code;
    }

    @Override
    public final void run() {
        try {
            // isPrintRemoteSystem is read at run time; the fixed 11 and false arguments are passed
            // through unchanged.
            AccountSession.syncAccount(this.app, this.db, this.guid, this.text, 11, this.flag, "00000000-0000-0000-0000-000000000000", SettingsActivity.isPrintRemoteSystem, this.notify, false, this.options, this.code);
        }
        catch (Exception e) {
            ArbGlobal.addError("Acc612", e);
        }
    }

}
