/*
 * Prints the cancelled-items report off the UI thread. run reads the chosen printer's settings,
 * builds a CancelledTask with that printer's size and footer, and hands both to print. print
 * either opens a preview on the UI thread or renders the pages on the calling thread and posts a
 * print job to the UI thread. readPrinter and print are static, so other report threads reuse them
 * with their own tasks. Failures are logged, not thrown.
 */
package app;

import acc.app.accapp.MigrateBilling;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.PreviewLabels;

import android.graphics.Bitmap;

import app.main.BaseBillTask;
import app.main.PrintJobTask;
import app.main.PrintPreview;
import app.print.MenuTask;
import app.print.SmartPrinter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * Prints the materials cancelled (sold with a negative quantity) in the merged POS bills, on the
 * printer chosen for the merge or as a preview.
 */
public final class ReportThread extends Thread {

    /**
     * One Printers row, as the print jobs take it.
     */
    public static final class PrinterRow {
        /**
         * printerType and contactType start at 1, the values readPrinter keeps when no Printers
         * row matches.
         */
        public int printerType = 1;
        public String server = "";
        public int model;
        public int contactType = 1;
        public boolean buzzer;
        public boolean openDrawer;
        public int size;
        public int footer;
        public String guid;
    }

    /**
     * The cancelled lines of the bills merged under exportGuids, one row per material.
     */
    public static final class CancelledTask extends BaseBillTask {
        /**
         * exportGuids is pasted as is into the SQL "in (...)" list, so it must already be written
         * as valid SQL list items.
         */
        public final String exportGuids;
        public final int size;
        public final int footer;

        public CancelledTask(String exportGuids, boolean isLatin, int size, int footer) {
            this.exportGuids = exportGuids;
            this.isLatin = isLatin;
            this.size = size;
            this.footer = footer;
        }

        @Override
        public final Bitmap[] render(MenuTask task) {
            ArbDbCursor cursor = null;
            try {
                // Only lines with a negative quantity count, and negating Qty makes the sums
                // positive. E.g. lines of -2 and -1 at price 3 give QtyItems 3 and TotalItems 9.
                // Grouping by material and its descriptive columns gives one row per material.
                cursor = AppDatabase.getDb().rawQuery(" select " + selectColumns()
                        + " sum(-PosItems.Qty) as QtyItems, sum(-PosItems.Qty * PosItems.Price) as TotalItems "
                        + " from Pos inner join PosItems on PosItems.ParentGUID = Pos.GUID "
                        + " inner join Materials on Materials.GUID = PosItems.MaterialGUID "
                        + " inner join Groups on Groups.GUID = Materials.GroupGUID "
                        + " where (PosItems.Qty < 0) and Pos.ExportGUID in (" + exportGuids + ") "
                        + " group by Groups.Code, Groups.Name, Groups.LatinName, Materials.GUID, Materials.Name, "
                        + " Materials.LatinName, Materials.Weigh, Materials.Size, Materials.Form, Materials.Unity, Materials.Notes "
                        + " order by Groups.Code, Materials.Name ");
                // An empty result gives null rather than a document with no lines.
                if (cursor.getCountRow() == 0) {
                    return null;
                }
                // The cursor is handed to the printer and to createBitmaps and is closed by the
                // finally block only after createBitmaps returns, so all reading must be done by
                // then.
                return createBitmaps(new SmartPrinter(cursor, "CancelledMaterials", isLatin, size, footer, false), task, cursor);
            } catch (Exception e) {
                ArbGlobal.addError("Acc885", e);
                return null;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        ArbGlobal.addError("Acc885", e);
                    }
                }
            }
        }
    }

    public final Object printManager;
    public final MigrateBilling owner;
    public final String exportGuids;
    public final String printerGuid;
    public final boolean isLatin;
    public final boolean preview;

    public ReportThread(Object printManager, MigrateBilling owner, String exportGuids, String printerGuid, boolean isLatin, boolean preview) {
        this.printManager = printManager;
        this.owner = owner;
        this.exportGuids = exportGuids;
        this.printerGuid = printerGuid;
        this.isLatin = isLatin;
        this.preview = preview;
    }

    @Override
    public final void run() {
        try {
            // The printer is read first because the task needs its size and footer.
            PrinterRow printer = readPrinter(printerGuid);
            print(owner, new CancelledTask(exportGuids, isLatin, printer.size, printer.footer), printer, preview,
                    AppDatabase.getLang(R.string.cancelling_order));
        } catch (Exception e) {
            ArbGlobal.addError("Acc885", e);
        }
    }

    /**
     * The printer's driver type, address and page settings, mapped as the printer jobs take them.
     */
    public static PrinterRow readPrinter(String printerGuid) throws Exception {
        PrinterRow p = new PrinterRow();
        p.guid = printerGuid;
        // If no row matches, p keeps all its defaults, with guid still set.
        ArbDbCursor c = AppDatabase.getDb().rawQuery(" select Company, Model, Server, Contact, IsBuzzer, IsOpenDrawer, Size, Footer "
                + " from Printers where GUID = ? ", printerGuid);
        try {
            if (!c.isAfterLast()) {
                int company = c.getInt("Company");
                // Company 1 to 4 maps to printer types 2 to 5, and any other value maps to 1. E.g.
                // company 3 gives type 4.
                p.printerType = company >= 1 && company <= 4 ? company + 1 : 1;
                int contact = c.getInt("Contact");
                // Contact 1 becomes 2, contact 2 becomes 3, and any other value becomes 1.
                p.contactType = contact == 2 ? 3 : (contact == 1 ? 2 : 1);
                p.model = c.getInt("Model");
                p.server = c.getStr("Server");
                p.buzzer = c.getBool("IsBuzzer");
                p.openDrawer = c.getBool("IsOpenDrawer");
                p.size = c.getInt("Size");
                p.footer = c.getInt("Footer");
            }
        } finally {
            c.close();
        }
        return p;
    }

    /**
     * Shows the document in the preview (its Print goes to the same printer), or renders it here and
     * sends it to the printer on the UI thread. A document with no pages prints nothing.
     */
    public static void print(final BaseActivity owner, final BaseBillTask task, final PrinterRow printer, boolean preview, final String title) {
        // The preview receives the task itself rather than rendered pages, plus the printer's
        // GUID. It is built on the UI thread because it creates views.
        if (preview) {
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PreviewLabels labels = new PreviewLabels(0);
                    labels.title = title;
                    new PrintPreview(owner, printer.guid, task, labels, false);
                }
            });
            return;
        }
        // Rendering runs on the calling thread, which is why run calls this from a worker thread;
        // only the finished pages are passed to the UI thread.
        Bitmap[] pages = task.createBitmaps();
        if (pages == null || pages.length == 0) {
            return;
        }
        owner.runOnUiThread(new PrintJobTask(printer.printerType, printer.server, printer.model, printer.contactType,
                printer.buzzer, printer.openDrawer, pages));
    }
}
