/*
 * Splits cursor rows into fixed-height pages and draws one page at a time. load stores the styles
 * and cursor, then must run readSettings before paginate, because paginate sizes pages from the
 * heights readSettings reads. paginate fills pages and sets the inherited pageNumber field to the
 * total page count. renderPage then draws section 3 on page 1 only, sections 4 and 5, that page's
 * rows as section 6, section 7 on the last page only, and section 8 pinned to the page bottom.
 */
package app.print;

import account.db.arbdatabase.DbOptions;

import android.graphics.Bitmap;
import android.graphics.Color;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import java.sql.SQLException;

public final class PagedLayout extends PageLayoutBase {

    public PageRange2[] pages;
    public int headerHeight = 0;
    public int rowSpacing = 0;
    public int footerSpacing = 0;
    public int rowHeight = 0;
    public int footerHeight = 0;
    public int bottomSpacing = 0;

    /**
     * pageNumber is 1-based. Returns null when the caller supplies the canvas; otherwise the new
     * bitmap is the full pageHeight tall.
     */
    public final Bitmap renderPage(int pageNumber, CanvasWrapper canvas) throws SQLException {
        beginRender();

        int dataRowNumber = 0;
        int startY = 0;
        Bitmap bitmap = null;
        boolean createCanvas = canvas == null;

        if (createCanvas) {
            bitmap = Bitmap.createBitmap(pageWidth, contentHeight(false), Bitmap.Config.ARGB_8888);
            canvas = new CanvasWrapper(bitmap);
        }

        canvas.drawCanvas.drawColor(Color.WHITE);

        if (pageNumber == 1) {
            startY = drawSection(canvas, startY, 3, false, false);
        }

        startY = drawSection(canvas, startY, 4, false, false);
        startY = drawSection(canvas, startY, 5, false, true);

        PageRange2 pageRange = pages[pageNumber - 1];
        int rowIndex = pageRange.startIndex;
        int rowCount = pageRange.rowCount;

        // Draws at most rowCount rows starting at the page's startIndex, stopping early at the
        // cursor end, then moves back to the first row.
        cursor.moveToIndex(rowIndex);
        while (!cursor.isAfterLast()) {
            dataRowNumber++;
            if (dataRowNumber > rowCount) {
                break;
            }
            startY = drawSection(canvas, startY, 6, false, false);
            cursor.moveToNext();
        }
        cursor.moveToFirst();

        if (pageNumber == this.pageNumber) {
            drawSection(canvas, startY, 7, false, true);
        }
        // Drawn at contentHeight(true) - bottomSpacing whatever the rows used, so section 8 lands
        // at the same place on every page.
        drawSection(canvas, contentHeight(true) - bottomSpacing, 8, false, true);

        return bitmap;
    }

    // Splits the cursor rows into pages; rows that leave no room for the footer move to an extra page.
    public final void paginate() throws SQLException {
        pages = new PageRange2[1000];

        if (rowHeight == 0) {
            pages[0] = new PageRange2();
            pages[0].rowCount = 0;
            pages[0].startIndex = 0;
            this.pageNumber = 1;
            return;
        }
        // The field becomes the total page count; the local pageNumber below shadows it and tracks
        // the page being built.
        this.pageNumber = 0;

        int countRow = cursor.getCountRow();
        int startIndex = 0;
        int pageNumber = 0;

        boolean isLast = false;

        while (true) {
            if (pageNumber >= pages.length) {
                break;
            }

            this.pageNumber++;

            pageNumber++;
            int countPages = pages.length + 1;
            int pageHeight = contentHeight(true);
            if (pageNumber == 1) {
                pageHeight -= headerHeight;
            }
            pageHeight -= rowSpacing;

            if (pageNumber == countPages) {
                pageHeight -= footerHeight;
            }

            // Example: contentHeight 1000, header 100, rowSpacing 20, footerSpacing 30 and
            // bottomSpacing 50 leave 800 on page 1 and 900 on later pages; with rowHeight 40 that
            // is 20 and 22 rows.
            int fullPageHeight = pageHeight - footerSpacing;
            fullPageHeight -= bottomSpacing;

            int countRows = fullPageHeight / rowHeight;
            if (countRows + startIndex >= countRow) {
                isLast = true;
                countRows = countRow - startIndex;
            }
            if ((rowHeight * countRows) > fullPageHeight) {
                countRows--;
            }

            pages[pageNumber - 1] = new PageRange2();
            pages[pageNumber - 1].rowCount = countRows;
            pages[pageNumber - 1].startIndex = startIndex;
            startIndex += countRows;

            // On the last page the footer must fit too. Example: 20 rows of 40 on page 1 with the
            // values above and footerHeight 60 total 1060, over 1000, so 1 + (1060 - 1000 - 60) /
            // 40 = 1 row moves to a new page starting at index 19, leaving 19 rows.
            if (isLast) {
                int totalHeight = (rowHeight * countRows) + rowSpacing;
                totalHeight += footerSpacing;
                totalHeight += footerHeight;
                totalHeight += bottomSpacing;

                if (pageNumber == 1) {
                    totalHeight += headerHeight;
                }

                if (totalHeight > contentHeight(true) && pageNumber < pages.length) {
                    int remainPages2 = totalHeight - contentHeight(true) - footerHeight;
                    countRows = 1 + (remainPages2 / rowHeight);
                    // When the overflow makes the count zero or less, one row still moves if the
                    // page holds more than one; otherwise none moves.
                    if (countRows <= 0) {
                        countRows = pages[pageNumber - 1].rowCount > 1 ? 1 : 0;
                    }
                    pages[pageNumber - 1].rowCount -= countRows;

                    this.pageNumber++;
                    pages[pageNumber] = new PageRange2();
                    pages[pageNumber].rowCount = countRows;
                    pages[pageNumber].startIndex = (startIndex - countRows);
                }

                break;
            }
        }
    }

    /**
     * Each style type sets one dimension; with several styles of the same type, the last one wins.
     */
    public final void readSettings() {
        int i = 0;
        while (true) {
            if (i >= cellStyles.length) {
                break;
            }
            CellStyle cs = cellStyles[i];
            if (cs.type == 2) {
                pageWidth = cs.width;
                pageHeight = cs.height;
                if (cs.margins > 0 && DbOptions.isTimerOn) {
                    // Only when margins are set and DbOptions.isTimerOn holds: margins 39 gives a
                    // bottomMargin of 30 after truncation.
                    bottomMargin = (int) (((double) cs.margins) / 1.3);
                } else {
                    bottomMargin = 0;
                }
            }
            if (cs.type == 3) {
                headerHeight = cs.height;
            }
            if (cs.type == 4) {
                rowSpacing = cs.height;
            }
            if (cs.type == 5) {
                footerSpacing = cs.height;
            }
            if (cs.type == 6) {
                rowHeight = cs.height;
            }
            if (cs.type == 7) {
                footerHeight = cs.height;
            }
            if (cs.type == 8) {
                bottomSpacing = cs.height;
            }
            i++;
        }
    }

    public final void load(CellStyle[] cellStyles, ArbDbCursor cursor) {
        try {
            this.cellStyles = cellStyles;
            this.cursor = cursor;
            this.cursor.moveToFirst();
            readSettings();
            paginate();
            prepare();
        } catch (Exception e) {
            ArbGlobal.addError("DB000", e);
        }
    }

    /**
     * The flag does not read DbOptions; true subtracts bottomMargin, which readSettings leaves at
     * zero unless the timer option was on.
     */
    public final int contentHeight(boolean isTimerOn) {
        if (isTimerOn) {
            return pageHeight - bottomMargin;
        } else {
            return pageHeight;
        }
    }
}
