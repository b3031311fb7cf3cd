package acc.app.accapp;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.PreviewLabels;

/**
 * The print session of the signed-in user (AppContext.session): made after login, handed to the
 * print threads (PrintThread) and closed when the main screen is destroyed. A closed session
 * takes no more documents.
 *
 * send and syncAccount are the session's document jobs that SendTask, AccountSyncThread and
 * GuidImportThread run off the UI thread: the document (guid, with a second GUID) of a kind, its
 * language flag and note, whether it goes to the remote system (SettingsActivity
 * isPrintRemoteSystem), the preview labels and the copies. The code names no document for the
 * kinds these threads pass (4, 5, 11), so a job of such a kind is refused with an exception,
 * which the threads log; no caller starts those threads yet.
 */
public final class AccountSession {

    public boolean isClosed = false;

    public void close() {
        isClosed = true;
    }

    public static void send(AccountSession session, BaseActivity activity, String guid, String guid2, int kind,
                            boolean isLatin, String note, boolean isRemote, boolean isSend, boolean isForce,
                            PreviewLabels labels, int copies) throws Exception {
        run(session, guid, kind);
    }

    public static void syncAccount(AccountSession session, BaseActivity activity, String guid, String guid2, int kind,
                                   boolean isLatin, String note, boolean isRemote, boolean isNotify, boolean isSkip,
                                   PreviewLabels labels, int copies) throws Exception {
        run(session, guid, kind);
    }

    private static void run(AccountSession session, String guid, int kind) throws Exception {
        if (session == null || session.isClosed) {
            return;
        }
        throw new UnsupportedOperationException("No document of kind " + kind + " (" + guid + ")");
    }
}
