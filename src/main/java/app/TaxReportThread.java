/*
 * Prints the tax report of one merge by the same path as the cancelled-items report. run reads the
 * printer chosen by printerGuid, builds a MigrateTaxReport for taxId with that printer's size and
 * footer, and passes it to ReportThread.print, which shows a preview or prints. Errors are logged.
 */
package app;

import acc.app.accapp.MigrateBilling;

import account.db.arbdatabase.AppDatabase;

import app.main.MigrateTaxReport;

import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Prints the tax report of one merge (TaxID) on the printer chosen for the merge, or as a
 * preview.
 */
public final class TaxReportThread extends Thread {
    public final Object printManager;
    public final MigrateBilling owner;
    public final int taxId;
    public final String printerGuid;
    public final boolean isLatin;
    public final String userGuid;
    public final boolean preview;

    public TaxReportThread(Object printManager, MigrateBilling owner, int taxId, String printerGuid, boolean isLatin, String userGuid, boolean preview) {
        this.printManager = printManager;
        this.owner = owner;
        this.taxId = taxId;
        this.printerGuid = printerGuid;
        this.isLatin = isLatin;
        this.userGuid = userGuid;
        this.preview = preview;
    }

    @Override
    public final void run() {
        try {
            // The printer is read before the report is built because the report takes the
            // printer's size and footer.
            ReportThread.PrinterRow printer = ReportThread.readPrinter(printerGuid);
            ReportThread.print(owner, new MigrateTaxReport(taxId, isLatin, printer.size, printer.footer, false), printer, preview,
                    AppDatabase.getLang(R.string.print_tax_report));
        } catch (Exception e) {
            ArbGlobal.addError("Acc890", e);
        }
    }
}
