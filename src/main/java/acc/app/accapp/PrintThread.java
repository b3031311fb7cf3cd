package acc.app.accapp;

import app.ReportThread;
import app.main.BaseBillTask;
import app.main.PrintJobTask;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.DbOptions;

import android.graphics.Bitmap;

import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * Prints a document without showing it: renders the task off the UI thread and sends its pages,
 * one job each, to the printer on the UI thread (PrintJobTask). The printer is the one header
 * names when it is a printer GUID, otherwise the default reports printer of the print settings.
 * A document on page paper goes to Android's print service instead (BaseBillTask.createBitmaps).
 */
public final class PrintThread extends Thread {
    public final AccountSession session;
    public final BaseBillTask task;
    public final BaseActivity activity;
    public final String header;
    public final boolean withImage;

    public PrintThread(AccountSession session, BaseBillTask task, BaseActivity activity, String header, boolean withImage) {
        this.session = session;
        this.task = task;
        this.activity = activity;
        this.header = header;
        this.withImage = withImage;
    }

    @Override
    public final void run() {
        try {
            String printerGuid = header != null && ArbSQLGlobal.isValueGUID(header) ? header : DbOptions.printerReportsDef;
            ReportThread.PrinterRow printer = ReportThread.readPrinter(printerGuid);
            app.print.MenuTask job = new app.print.MenuTask();
            job.activity = activity;
            Bitmap[] pages = task.render(job);
            if (pages == null) {
                return;
            }
            // The buzzer and the cash drawer go with the last page only.
            for (int i = 0; i < pages.length; i++) {
                if (pages[i] != null) {
                    boolean last = i == pages.length - 1;
                    activity.runOnUiThread(new PrintJobTask(printer.printerType, printer.server, printer.model,
                            printer.contactType, last && printer.buzzer, last && printer.openDrawer, new Bitmap[]{pages[i]}));
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc892", e);
        }
    }
}
