/*
 * Runnable that forwards its stored arguments to the session's printReport, filling in a fixed
 * GUID string and two false flags between them, so the call runs on whichever thread executes the
 * runner.
 */
package app.main;

import account.db.arbdatabase.PreviewLabels;

public final class ReportRunner implements Runnable {
    public final BaseEntryActivity owner;
    public final String title;
    public final boolean flag;
    public final String note;
    public final boolean isDefault;
    public final boolean isLocked;
    public final PreviewLabels callback;

    public ReportRunner(BaseEntryActivity owner, String title, boolean flag, String note,
                        boolean isDefault, boolean isLocked, PreviewLabels callback) {
        this.owner = owner;
        this.title = title;
        this.flag = flag;
        this.note = note;
        this.isDefault = isDefault;
        this.isLocked = isLocked;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // There is no exception handling here, so anything printReport throws propagates to the
        // code running this runnable.
        AppContext.session.printReport(owner, title, "00000000-0000-0000-0000-000000000000", flag, note, false, false,
                isDefault, isLocked, callback);
    }
}
