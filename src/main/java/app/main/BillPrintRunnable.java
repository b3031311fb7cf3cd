/*
 * Builds a print preview of one saved bill: a BillReport for the bill's guid is shown through
 * PrintPreview on the BillEdit screen, with the given header and labels. Any failure is logged
 * under its error code rather than thrown out of the runnable.
 */
package app.main;

import account.db.arbdatabase.PreviewLabels;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Previews a saved bill with its report, headed by the database name. UI thread.
 */
public final class BillPrintRunnable implements Runnable {
    public final BillEdit screen;
    public final String billGuid;
    public final String header;
    public final PreviewLabels labels;

    public BillPrintRunnable(BillEdit screen, String billGuid, String header, PreviewLabels labels) {
        this.screen = screen;
        this.billGuid = billGuid;
        this.header = header;
        this.labels = labels;
    }

    @Override
    public final void run() {
        try {
            // Each run builds a new report and preview, so posting this twice previews the bill
            // twice.
            new PrintPreview(screen, header, new BillReport(billGuid, false, 0, 0, false, false, false), labels, false);
        } catch (Exception e) {
            ArbGlobal.addError("Acc1291", e);
        }
    }
}
