package app.main;

import acc.app.accapp.AssembleOperation;
import acc.app.accapp.SettingsActivity;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import app.ReportThread;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Prints the two bills of the assembly operation shown (the materials taken out, then the one
 * made) on the default printer, or previews them when print preview is on. The operation is the
 * screen the progress dialog belongs to; the dialog is closed at the end.
 */
public final class PrintThread extends Thread {
    public final ProgressDialog progress;

    public PrintThread(ProgressDialog progress) {
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            AssembleOperation screen = findScreen(progress.getContext());
            if (screen == null) {
                return;
            }
            ReportThread.PrinterRow printer = ReportThread.readPrinter(DbOptions.printersDef);
            String[] bills = {screen.billOutGuid, screen.billInGuid};
            for (String guid : bills) {
                if (guid == null || guid.equals(AppContext.ZERO_GUID)) {
                    continue;
                }
                ReportThread.print(screen, new BillReport(guid, false, printer.size, printer.footer, false, false, false), printer,
                        SettingsActivity.isPrintPreview, AppDatabase.getLang(R.string.bill));
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc904", e);
        } finally {
            progress.dismiss();
        }
    }

    private static AssembleOperation findScreen(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof AssembleOperation)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        return context instanceof AssembleOperation ? (AssembleOperation) context : null;
    }
}
