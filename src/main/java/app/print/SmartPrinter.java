/*
 * Loads a report layout into a pool of 1000 CellStyle entries, scales it for the target paper and
 * renders it as bitmaps. The constructor turns a size code into a scale, builds the file name from
 * language and paper suffixes, and then calls printWithScale, so it either returns with a scaled
 * layout or throws. createBitmaps picks multi-page, single-page or flow rendering and then nulls
 * pageInfos. PdfPrintAdapter uses computeFitRatio, printWithScale and rateFactor to rescale the
 * same instance for each print.
 */
package app.print;

import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.ReportHelper;
import account.db.arbdatabase.ReportLoader;

import android.graphics.Bitmap;
import android.print.pdf.PrintedPdfDocument;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

public final class SmartPrinter {

    public String fileName;
    public final ArbDbCursor cursor;
    /**
     * Preallocated pool that loadReport fills, the renderers read and createBitmaps releases.
     */
    public CellStyle[] pageInfos = null;
    public PageLayout[] layouts = null;
    public PageLayout[] previewLayouts = null;
    public String reportTitle = "";

    public boolean useAltSettings = false;
    public boolean a4Paper = true;
    public double scale = 1;
    public int pageMargin = 0;
    /**
     * Scale last applied by PdfPrintAdapter; starting at 1 means a fit ratio of exactly 1 never
     * triggers a rescale.
     */
    public double rateFactor = 1;

    public SmartPrinter(ArbDbCursor cur, String fName, boolean useAltSetting, int size, int margins, boolean isA4) throws Exception {
        String mes = "SmartPrint: " + fName;
        ArbGlobal.addMes(mes);
        cursor = cur;
        fileName = fName;
        useAltSettings = useAltSetting;
        pageInfos = new CellStyle[1000];
        for (int i = 0; i < pageInfos.length; i++) {
            pageInfos[i] = new CellStyle();
        }
        // The A4 flag overrides any size code and margin passed in.
        if (isA4)
            size = -1;
        scale = 1;
        a4Paper = false;
        // Code -1 uses DbOptions.zoomFactor floored at 1 (0.8 gives 1, 1.5 stays 1.5). Codes 0 and
        // 1 give 1.3 and 1.37, and codes 2 to 13 rise from 1.6 in steps of 0.1 to 2.7. Any other
        // code keeps a scale of 1.
        if (size == -1) {
            a4Paper = true;
            double factor = DbOptions.zoomFactor;
            if (factor > 1)
                factor *= 1;
            else
                factor = 1;
            scale = factor;
        } else if (size == 0) {
            scale = 1.3;
        } else if (size == 1) {
            scale = 1.37;
        } else if (size == 2) {
            scale = 1.6;
        } else if (size == 3) {
            scale = 1.7;
        } else if (size == 4) {
            scale = 1.8;
        } else if (size == 5) {
            scale = 1.9;
        } else if (size == 6) {
            scale = 2;
        } else if (size == 7) {
            scale = 2.1;
        } else if (size == 8) {
            scale = 2.2;
        } else if (size == 9) {
            scale = 2.3;
        } else if (size == 10) {
            scale = 2.4;
        } else if (size == 11) {
            scale = 2.5;
        } else if (size == 12) {
            scale = 2.6;
        } else if (size == 13) {
            scale = 2.7;
        }

        if (a4Paper)
            margins = 0;
        pageMargin = margins;

        // With alternate settings the index is sessionIndex; otherwise it is selectedIndex,
        // falling back to lastIndex when that is -1. Only indexes 1, 3 and 4 add a suffix.
        int idxLang = (useAltSetting ? DbOptions.sessionIndex : (DbOptions.selectedIndex == -1 ? DbOptions.lastIndex : DbOptions.selectedIndex));
        if (idxLang == 1) {
            fileName = ReportHelper.appendSuffix(fileName, "_ar");
        } else if (idxLang == 4) {
            fileName = ReportHelper.appendSuffix(fileName, "_tr");
        } else if (idxLang == 3) {
            fileName = ReportHelper.appendSuffix(fileName, "_de");
        }

        // This runs after the language suffix, so the A4 suffix comes last.
        if (a4Paper)
            fileName = ReportHelper.appendSuffix(fileName, "_a4");

        mes = "FileReport: " + fileName;
        ArbGlobal.addMes(mes);
        // The constructor fails with the same exception as printWithScale when the file can't be
        // loaded or doesn't fit the paper type.
        printWithScale(scale);
    }

    /**
     * Loads fileName into pageInfos and applies sizePaper as the scale. A band whose sizePaper is
     * 3 instead uses DbOptions.scaleFactor, with no tax layout and no margin. Any failure raises
     * one generic exception at the end.
     */
    public void printWithScale(double sizePaper) throws Exception {
        boolean success;
        boolean isInvoiceTax;
        CellStyle mainPreview;
        String fName = this.fileName;
        CellStyle[] items = this.pageInfos;
        boolean isA4 = this.a4Paper;
        ReportLoader preview = new ReportLoader(1);
        success = true;
        try {
            preview.loadReport(fName, items, false);

            // A file with one item or none counts as a failed load.
            if (preview.itemCount > 1) {
                isInvoiceTax = DbOptions.isTaxOn && !isA4;
                int margin = pageMargin;

                mainPreview = ReportLoader.findBandItem(items);
                int pm = mainPreview.sizePaper;
                if (pm == 3) {
                    sizePaper = DbOptions.scaleFactor;
                    // A negated test also replaces NaN with 1, as well as zero and negative
                    // values.
                    if (!(sizePaper > 0))
                        sizePaper = 1;
                    isInvoiceTax = false;
                    margin = 0;
                }
                ReportLoader.applyPlusRate(items, sizePaper, margin, isInvoiceTax);
                // Files with at most two items go to upgradeLegacyFile after scaling.
                if (preview.itemCount <= 2) {
                    ReportLoader.upgradeLegacyFile(fName, items);
                }

                // A report file that doesn't match the printer type is reported and the print fails
                if (isA4 && (ReportLoader.findBandItem(items).sizePaper != 1)) {
                    String mssg = AppDatabase.getString(R.string.mes_print_file_compatible_printer);
                    mssg += "\n";
                    mssg += AppDatabase.getString(R.string.printer_general);
                    mssg += "\n";
                    mssg += AppDatabase.getString(R.string.file_thermal_paper);
                    AppDatabase.showMessage(mssg);
                    success = false;
                } else if (!isA4 && (ReportLoader.findBandItem(items).sizePaper == 1)) {
                    String mssg = AppDatabase.getString(R.string.mes_print_file_compatible_printer);
                    mssg += "\n";
                    mssg += AppDatabase.getString(R.string.thermal_printer);
                    mssg += "\n";
                    mssg += AppDatabase.getString(R.string.file_general_paper);
                    AppDatabase.showMessage(mssg);
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception ex) {
            // Load errors are logged and shown, then turned into the same exception as the other
            // failures.
            ArbGlobal.addError("DB462", ex);
            success = false;
            AppDatabase.showErrorMessage(R.string.mes_there_error_print_file);
        }

        if (!success) {
            throw new Exception(AppDatabase.getString(R.string.meg_print_file_error));
        }
    }

    public Bitmap[] createBitmaps() {
        try {
            // Non-A4 output takes the first entry of type 2 as the page band, and its sizePaper
            // selects the single-page or flow renderer.
            if (a4Paper)
                return renderPages();
            CellStyle pageBand = null;
            for (int i = 0; i < pageInfos.length; i++) {
                if (pageInfos[i].type == 2) {
                    pageBand = pageInfos[i];
                    break;
                }
            }
            if (pageBand.sizePaper == 3) {
                return new Bitmap[]{renderSimplePage()};
            } else
                return new Bitmap[]{renderDetailPage()};
        } finally {
            // The pool is released on every path, so pageInfos is null after the first call.
            if (pageInfos != null) {
                for (int i = 0; i < pageInfos.length; i++) {
                    pageInfos[i] = null;
                }
            }
            pageInfos = null;
        }
    }

    public Bitmap[] renderPages() {
        try {
            PagedLayout pagingEngine = new PagedLayout();
            pagingEngine.layouts = this.layouts;
            pagingEngine.previewLayouts = this.previewLayouts;
            pagingEngine.reportTitle = this.reportTitle;
            pagingEngine.currencyCode = "CurrencyCode";
            pagingEngine.useAltSettings = this.useAltSettings;
            // Lay out the report to get the page count
            pagingEngine.load(pageInfos, cursor);
            Bitmap[] bitmapPages = null;
            int totRows = pagingEngine.pageNumber;
            // The array holds at most 1000 pages, and the loop also stops at DbOptions.maxRows.
            // With 1200 pages and maxRows 500, the array has 1000 slots, pages 1 to 500 are
            // rendered, the rest stay null and a message is shown.
            if (totRows > 1000)
                totRows = 1000;
            bitmapPages = new Bitmap[totRows];
            while (pagingEngine.currentPage < pagingEngine.pageNumber) {
                if (pagingEngine.currentPage >= DbOptions.maxRows || pagingEngine.currentPage >= bitmapPages.length)
                    break;
                ++pagingEngine.currentPage;
                // Page n is stored at index n-1.
                bitmapPages[pagingEngine.currentPage - 1] = pagingEngine.renderPage(pagingEngine.currentPage, null);
            }
            if (pagingEngine.pageNumber > DbOptions.maxRows) {
                String message = AppDatabase.getString(R.string.mes_possible_view_more_than) + " " +
                        DbOptions.maxRows + AppDatabase.getString(R.string.page);
                message += "\n";
                message += AppDatabase.getString(R.string.mes_full_report_exported_pdf);
                AppDatabase.showMessage(message);
            }
            return bitmapPages;
        } catch (Exception ex) {
            // Rendering errors are logged and return null instead of propagating; the two
            // single-bitmap renderers do the same.
            ArbGlobal.addError("DB469", ex);
            return null;
        }
    }

    public Bitmap renderSimplePage() {
        try {
            SinglePageLayout previewEngine = new SinglePageLayout();
            previewEngine.layouts = this.layouts;
            previewEngine.previewLayouts = this.previewLayouts;
            previewEngine.reportTitle = this.reportTitle;
            previewEngine.currencyCode = "CurrencyCode";
            previewEngine.useAltSettings = this.useAltSettings;
            return previewEngine.render(pageInfos, cursor);
        } catch (Exception ex) {
            ArbGlobal.addError("DB469", ex);
            return null;
        }
    }

    public Bitmap renderDetailPage() {
        try {
            FlowLayout previewEngine = new FlowLayout();
            previewEngine.layouts = this.layouts;
            previewEngine.previewLayouts = this.previewLayouts;
            previewEngine.reportTitle = this.reportTitle;
            previewEngine.currencyCode = "CurrencyCode";
            previewEngine.useAltSettings = this.useAltSettings;
            return previewEngine.render(pageInfos, cursor, null);
        } catch (Exception ex) {
            ArbGlobal.addError("DB469", ex);
            return null;
        }
    }

    // Scale that fits the paper size into the PDF page
    public static double computeFitRatio(SmartPrinter sp, PrintedPdfDocument doc, PageRange2 paperSize) {
        double scaleHeight = ((double) doc.getPageHeight()) / ((double) paperSize.height);
        double scaleWidth = ((double) doc.getPageWidth()) / ((double) paperSize.width);
        // The smaller ratio keeps the whole paper inside the page. A 612×792 page and 600×900
        // paper give 0.88 for height and 1.02 for width, so the result is 0.88. A ratio that isn't
        // positive falls back to 1.
        double fitRatio = scaleHeight;
        if (scaleHeight > scaleWidth)
            fitRatio = scaleWidth;
        if (fitRatio <= 0)
            fitRatio = 1;
        return fitRatio;
    }
}
