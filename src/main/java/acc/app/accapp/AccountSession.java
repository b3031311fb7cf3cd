package acc.app.accapp;

import app.ReportThread;
import app.main.BaseBillTask;
import app.main.BillReport;
import app.main.BondPrintLoader;
import app.main.PosBillPrinter;
import app.main.PosOrderPrinter;
import app.main.PosReportTask;
import app.main.PrintJobTask;
import app.main.PrintPreview;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.PreviewLabels;

import android.graphics.Bitmap;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The print session of the signed-in user (AppContext.session): made after login, handed to the
 * print threads (PrintThread) and closed when the main screen is destroyed. A closed session
 * takes no more documents.
 *
 * Its print jobs (send, syncAccount, printReport) take a document GUID, a printer GUID (the zero
 * GUID: printerOf picks it), the print language flag, the header of the preview, whether the
 * POS "remote system" slip goes with it (SettingsActivity.isPrintRemoteSystem), the preview
 * flags, the preview labels and the copies. The document is found by its GUID in the tables the
 * app prints (Pos, PosBonds, Bills, TransferOperation) and rendered by that table's print task.
 */
public final class AccountSession {

    public static final String ZERO_GUID = "00000000-0000-0000-0000-000000000000";

    public boolean isClosed = false;

    public void close() {
        isClosed = true;
    }

    /**
     * Prints the document (SendTask), told by its GUID.
     */
    public static void send(AccountSession session, BaseActivity activity, String guid, String printerGuid, int kind,
                            boolean isLatin, String header, boolean isRemote, boolean preview, boolean withImage,
                            PreviewLabels labels, int copies) throws Exception {
        print(session, activity, guid, printerGuid, 0, isLatin, header, isRemote, preview, withImage, labels, copies);
    }

    /**
     * The same print job (AccountSyncThread, GuidImportThread): its arguments are send's; nothing
     * in them or in its callers names an account to sync. Kind 11 (GuidImportThread) is the order
     * slip of a POS order on the given printer (the orders printer when none is given).
     */
    public static void syncAccount(AccountSession session, BaseActivity activity, String guid, String printerGuid, int kind,
                                   boolean isLatin, String header, boolean isRemote, boolean preview, boolean withImage,
                                   PreviewLabels labels, int copies) throws Exception {
        print(session, activity, guid, printerGuid, kind, isLatin, header, isRemote, preview, withImage, labels, copies);
    }

    /**
     * One copy of the document for an entry screen (ReportRunner): previewed when either preview
     * flag is set.
     */
    public void printReport(BaseActivity owner, String guid, String printerGuid, boolean isLatin, String header,
                            boolean isRemote, boolean withImage, boolean preview, boolean previewUserDialog,
                            PreviewLabels labels) {
        try {
            print(this, owner, guid, printerGuid, 0, isLatin, header, isRemote, preview || previewUserDialog, withImage, labels, 1);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1590", e);
        }
    }

    /**
     * One copy of a bond (MigrateBilling's print queue), previewed when preview is set.
     */
    public void printBond(BaseActivity owner, String guid, String printerGuid, boolean isLatin, String header,
                          boolean preview, boolean withImage, PreviewLabels labels) {
        try {
            print(this, owner, guid, printerGuid, 0, isLatin, header, false, preview, withImage, labels, 1);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1593", e);
        }
    }

    /**
     * Shows the document in the preview (its print button prints it on the same printer), or renders it here and
     * sends its pages to the printer on the UI thread, copies times; the buzzer and the cash
     * drawer go with the last page. With isRemote a POS bill's remote-system slip follows it.
     */
    private static void print(AccountSession session, final BaseActivity activity, String guid, String printerGuid,
                              int kind, boolean isLatin, final String header, boolean isRemote, boolean preview,
                              final boolean withImage, final PreviewLabels labels, int copies) throws Exception {
        if (session == null || session.isClosed || guid == null || !ArbSQLGlobal.isValueGUID(guid) || guid.equals(ZERO_GUID)) {
            return;
        }
        String table = findTable(guid);
        if (table == null) {
            return;
        }
        String part = isNone(printerGuid) ? ZERO_GUID : printerGuid;
        ReportThread.PrinterRow printer = ReportThread.readPrinter(printerOf(kind == 11 && isNone(printerGuid)
                ? DbOptions.printerOrdersDef : printerGuid, guid, AppDatabase.userGuid, isLatin));
        final BaseBillTask task = kind == 11 ? new PosOrderPrinter(printer.size, printer.footer, guid, part)
                : createTask(table, guid, isLatin, printer);
        BaseBillTask remote = isRemote && table.equals("Pos") ? new PosReportTask(guid, printer.size, printer.footer, false) : null;
        if (preview) {
            final BaseBillTask slip = remote;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PrintPreview(activity, printer.guid, task, labels, withImage);
                    if (slip != null) {
                        new PrintPreview(activity, printer.guid, slip, labels, withImage);
                    }
                }
            });
            return;
        }
        if (copies < 1) {
            copies = 1;
        }
        for (int i = 0; i < copies; i++) {
            sendPages(activity, task.createBitmaps(), printer, i == copies - 1 && remote == null);
        }
        if (remote != null) {
            sendPages(activity, remote.createBitmaps(), printer, true);
        }
        if (kind == 11) {
            ((PosOrderPrinter) task).markPrinted();
        }
    }

    private static boolean isNone(String guid) {
        return guid == null || !ArbSQLGlobal.isValueGUID(guid) || guid.equals(ZERO_GUID);
    }

    /**
     * The printer that a document prints on: the one given, else the POS bill's pattern's printer,
     * else the user's printer, else the default printer of the print language.
     */
    public static String printerOf(String printerGuid, String posGuid, String userGuid, boolean isLatin) throws Exception {
        if (!isNone(printerGuid)) {
            return printerGuid;
        }
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select PosPatterns.PrinterGUID as P from Pos inner join PosPatterns on PosPatterns.GUID = Pos.PosPatternsGUID "
                + " where Pos.GUID = ? union all select PrinterGUID as P from Users where GUID = ? ", posGuid, userGuid);
        try {
            for (; !c.isAfterLast(); c.moveToNext()) {
                if (!isNone(c.getStr("P"))) {
                    return c.getStr("P");
                }
            }
        } finally {
            c.close();
        }
        return isLatin ? DbOptions.printerLatinBillsDef : DbOptions.printersDef;
    }

    /**
     * Opens the cash drawer of the user's printer: a job with no page and the drawer flag.
     */
    public void openDrawer(BaseActivity owner, String userGuid) {
        try {
            ReportThread.PrinterRow printer = ReportThread.readPrinter(printerOf(null, ZERO_GUID, userGuid, false));
            owner.runOnUiThread(new PrintJobTask(printer.printerType, printer.server, printer.model,
                    printer.contactType, false, true, new Bitmap[1]));
        } catch (Exception ex) {
            ArbGlobal.addError("Acc1128", ex);
        }
    }

    /**
     * Makes the session ready to print again after close().
     */
    public void prepare() {
        isClosed = false;
    }

    private static void sendPages(BaseActivity activity, Bitmap[] pages, ReportThread.PrinterRow printer, boolean isLastCopy) {
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                boolean last = isLastCopy && i == pages.length - 1;
                activity.runOnUiThread(new PrintJobTask(printer.printerType, printer.server, printer.model,
                        printer.contactType, last && printer.buzzer, last && printer.openDrawer, new Bitmap[]{pages[i]}));
            }
        }
    }

    /**
     * The printed table that holds the GUID, null when none does.
     */
    private static String findTable(String guid) throws Exception {
        String[] tables = {"Pos", "PosBonds", "Bills", "TransferOperation"};
        for (String table : tables) {
            ArbDbCursor c = AppDatabase.getDb().rawQuery(" select count(*) as Total from " + table + " where GUID = ? ", guid);
            try {
                if (!c.isAfterLast() && c.getInt("Total") > 0) {
                    return table;
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * The print task of the document, on the paper size and footer of the printer (as
     * CardPrinters' test print builds them); a POS bill shows the logo with the company logo
     * option.
     */
    private static BaseBillTask createTask(String table, String guid, boolean isLatin, ReportThread.PrinterRow printer) {
        BaseBillTask task;
        if (table.equals("Pos")) {
            task = new PosBillPrinter(printer.size, DbOptions.isCompanyLogo, false, printer.footer, guid);
        } else if (table.equals("PosBonds")) {
            task = new BondPrintLoader(printer.size, isLatin, false, printer.footer, guid);
        } else {
            task = new BillReport(guid, isLatin, printer.size, printer.footer, false, table.equals("TransferOperation"), false);
        }
        task.isLatin = isLatin;
        return task;
    }
}
