/*
 * Adapts a paged report renderer to Android's print framework. onLayout stores the framework's
 * PrintAttributes and reports the renderer's current page count. onWrite uses those attributes to
 * create a PrintedPdfDocument, rescales the report when the fit ratio changes, draws each page
 * through a CanvasWrapper and writes the PDF to the framework's descriptor. onLayout must run
 * before onWrite because onWrite depends on the stored attributes. onFinish closes the cursor once
 * the job ends.
 */
package app.print;

import account.db.arbdatabase.BaseActivity;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a report through the Android print framework: the page count comes from the renderer, and
 * every page is drawn into a PrintedPdfDocument. The cursor is closed when the print job finishes.
 */
public final class PdfPrintAdapter extends PrintDocumentAdapter {

    public final SmartPrinter smartPrinter;
    public final String fileName;
    public final PagedLayout renderer;
    public final BaseActivity database;
    public final PageRange2 paperSize;
    public final ArbDbCursor cursor;

    /**
     * Set by onLayout and read by onWrite to size the PDF pages; it stays null until the framework
     * lays out the document.
     */
    public PrintAttributes printAttributes;

    public PdfPrintAdapter(SmartPrinter printer, String fileName, PagedLayout r, BaseActivity db, PageRange2 size, ArbDbCursor cur) {
        this.smartPrinter = printer;
        this.fileName = fileName;
        this.renderer = r;
        this.database = db;
        this.paperSize = size;
        this.cursor = cur;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        printAttributes = newAttributes;
        String fileName = this.fileName;

        PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileName)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(renderer.pageNumber)
                .build();

        // When the attributes differ, the framework is told the content changed; a null
        // oldAttributes on the first layout compares unequal, so it also counts as changed.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
        ArbDbCursor cur = cursor;
        SmartPrinter sp = smartPrinter;
        PagedLayout rr = renderer;
        String mes = "onWrite: Start";
        ArbGlobal.addMes(mes);
        PrintedPdfDocument pdfDocument = new PrintedPdfDocument(database, printAttributes);
        try {
            try {
                // Resetting to zero makes every write start again from page 1, even after an
                // earlier preview or write moved the counter.
                rr.currentPage = 0;
                double rate = SmartPrinter.computeFitRatio(sp, pdfDocument, paperSize);
                // The report is rescaled only when the fit ratio differs from the last one
                // applied; with rateFactor 1 and a ratio of 0.8 the first write rescales, and a
                // second write at 0.8 skips it.
                if (sp.rateFactor != rate) {
                    mes = "RateGeneral: " + rate;
                    ArbGlobal.addMes(mes);
                    sp.printWithScale(rate);
                    // Re-laying out after printWithScale can change pageNumber, which is why it
                    // runs before the page loop.
                    rr.load(sp.pageInfos, cur);
                    // Stored only after scaling and loading both succeed, so a write that throws
                    // there retries the rescale next time.
                    sp.rateFactor = rate;
                }
                while (rr.currentPage < rr.pageNumber) {
                    // The counter is incremented before startPage, so pages are numbered from 1: a
                    // pageNumber of 3 yields pages 1, 2 and 3.
                    rr.currentPage += 1;
                    mes = "printGeneral IndexPage: " + rr.currentPage;
                    ArbGlobal.addMes(mes);
                    PdfDocument.Page page = pdfDocument.startPage(rr.currentPage);
                    try {
                        Canvas commonCanvas = page.getCanvas();
                        CanvasWrapper wrapper = new CanvasWrapper(commonCanvas);
                        rr.renderPage(rr.currentPage, wrapper);
                    } finally {
                        // Each page that was started is finished, whether or not renderPage
                        // throws.
                        pdfDocument.finishPage(page);
                    }
                }
            } catch (Exception ex) {
                // Render errors are logged and reported to the framework as a failed write.
                mes = "Error: " + ex.getMessage();
                ArbGlobal.addMes(mes);
                callback.onWriteFailed(mes);
                // The early return skips writeTo, and the outer finally still closes the document
                // and the descriptor.
                return;
            }
            try {
                pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
                // All pages are reported as written, whatever range was requested.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                // A failure while writing the file is reported to the framework.
                callback.onWriteFailed(null);
            }
        } finally {
            pdfDocument.close();
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
    }

    @Override
    public void onFinish() {
        ArbDbCursor cur = cursor;
        try {
            ArbGlobal.addMes("onWrite: Close");
            // Exceptions from closing are swallowed so that finishing the job never throws.
            if (cur != null)
                cur.close();
        } catch (Exception ignored) {
        }
    }
}
