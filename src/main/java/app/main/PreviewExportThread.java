/*
 * Turns the preview's pages into a PDF file in the report folder and passes it to the share call,
 * all on a worker thread. It reuses the bitmaps that PreviewRenderThread stored on the preview
 * when present; otherwise it renders them again. The file is named after the sanitized preview
 * title, and the progress dialog is dismissed whatever happens.
 */
package app.main;

import account.db.arbdatabase.ReportHelper;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;

import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbShare;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the preview's pages into a PDF in the reports folder (named by the preview's title) and
 * shares it, with WhatsApp when asked. Closes the wait at the end.
 */
public final class PreviewExportThread extends Thread {
    public static final String WHATSAPP = "com.whatsapp";

    public final PrintPreview preview;
    public final boolean whatsapp;
    public final ProgressDialog progress;

    public PreviewExportThread(PrintPreview preview, boolean whatsapp, ProgressDialog progress) {
        this.preview = preview;
        this.whatsapp = whatsapp;
        this.progress = progress;
    }

    @Override
    public final void run() {
        try {
            Bitmap[] pages = preview.previewBitmaps != null ? preview.previewBitmaps : preview.printerData.createBitmaps();
            if (pages == null) {
                return;
            }
            // Characters not allowed in file names become underscores: "A/B:1" gives "A_B_1". An
            // empty title falls back to report.pdf.
            String name = PrintPreview.titleOf(preview).replaceAll("[\\\\/:*?\"<>|]", "_");
            File file = new File(ReportHelper.getReportDir(), (name.equals("") ? "report" : name) + ".pdf");
            PdfDocument pdf = new PdfDocument();
            try {
                int number = 1;
                for (Bitmap page : pages) {
                    if (page == null) {
                        continue;
                    }
                    // Page numbers count only the non-null pages, starting at 1, and each PDF page
                    // takes its bitmap's own pixel size.
                    PdfDocument.Page p = pdf.startPage(new PdfDocument.PageInfo.Builder(page.getWidth(), page.getHeight(), number++).create());
                    p.getCanvas().drawBitmap(page, 0, 0, null);
                    pdf.finishPage(p);
                }
                // The stream closes before pdf.close and before sharing, so the file is fully
                // written when it is shared.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    pdf.writeTo(out);
                }
            } finally {
                pdf.close();
            }
            ArbShare.shareFile(AppContext.mainActivity, file, whatsapp ? WHATSAPP : "");
        } catch (Exception e) {
            ArbGlobal.addError("Acc877", e);
        } finally {
            // Also runs after the early return for null pages and after any failure.
            progress.dismiss();
        }
    }
}
