package app.main;

import acc.app.accapp.TransferOperation;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import android.view.View;

import app.ReportThread;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Prints the stores transfer shown (its report over the bills it made) on the default printer, or
 * previews it; the screen's wait closes at the end.
 */
public class PrintPreviewTask extends Thread {
    public final TransferOperation screen;
    public final View view;
    public final boolean preview;

    public PrintPreviewTask(TransferOperation screen, View view, boolean preview) {
        this.screen = screen;
        this.view = view;
        this.preview = preview;
    }

    @Override
    public void run() {
        try {
            print();
        } catch (Exception e) {
            ArbGlobal.addError("Acc904", e);
        } finally {
            screen.closeDialogWait(view);
        }
    }

    public final void print() throws Exception {
        ReportThread.PrinterRow printer = ReportThread.readPrinter(DbOptions.printersDef);
        ReportThread.print(screen, new BillReport(screen.recordGuid, false, printer.size, printer.footer, false, true, false), printer,
                preview, AppDatabase.getLang(R.string.print));
    }
}
