package app.print;

import account.db.arbdatabase.AppDatabase;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Base of the report layouts: the loaded items (cellStyles), the page size, and drawSection, which
 * draws one section's cells from the cursor's current row. PagedLayout pages the rows,
 * FlowLayout draws them on one tall page, SinglePageLayout draws only the header.
 */
public abstract class PageLayoutBase extends ReceiptFieldProvider {

    public CellStyle[] cellStyles = null;
    public int pageWidth = 0;
    public int pageHeight = 0;
    public int bottomMargin = 0;
    // Page being drawn, from 1; 0 while no page has started.
    public int currentPage = 0;
    // Column holding the currency that amounts in words are named in.
    public String currencyCode = "";
    public String reportTitle = "";
    public boolean useAltSettings = false;
    public PageLayout[] layouts = null;
    public PageLayout[] previewLayouts = null;

    /**
     * Before drawing: the alternate language when useAltSettings is set, and amounts in words in
     * the currency of the currencyCode column when the cursor has one.
     */
    public void prepare() {
        reverseOrder = useAltSettings;
        if (cursor != null && cursor.isFieldFound(currencyCode)) {
            fieldName = currencyCode;
        } else {
            fieldName = "";
        }
    }

    /**
     * Before each page: rowIndex is the page being drawn ("page x of y"), 1 on one-page layouts.
     */
    public void beginRender() {
        rowIndex = currentPage > 0 ? currentPage : 1;
    }

    /**
     * Draws the cells whose parent is the section, placed below startY, and returns where the
     * next section starts. With shrink, cells hidden because they are empty (isAutoHide) or
     * invisible take no room: the section ends below its last drawn cell, keeping its space
     * under the lowest cell. showZero prints zero amounts (totals sections); elsewhere only cells
     * marked isZero do. A section the layout file lacks takes no room.
     */
    public int drawSection(CanvasWrapper canvas, int startY, int section, boolean shrink, boolean showZero) {
        CellStyle band = null;
        for (int i = 0; i < cellStyles.length; i++) {
            if (cellStyles[i].type == section) {
                band = cellStyles[i];
                break;
            }
        }
        if (band == null) {
            return startY;
        }
        int bottomOfAll = 0;
        int bottomOfDrawn = 0;
        boolean anyHidden = false;
        for (int i = 0; i < cellStyles.length; i++) {
            CellStyle item = cellStyles[i];
            // Types 1 to 8 are free slots, the page and the sections themselves.
            if (item.type < 9 || item.parent != section || item.width <= 0 || item.height <= 0) {
                continue;
            }
            int bottom = item.top + item.height;
            bottomOfAll = Math.max(bottomOfAll, bottom);
            if (drawItem(canvas, item, startY, showZero || item.isZero)) {
                bottomOfDrawn = Math.max(bottomOfDrawn, bottom);
            } else {
                anyHidden = true;
            }
        }
        int height = band.height;
        if (shrink && anyHidden) {
            height = Math.min(band.height, bottomOfDrawn + Math.max(0, band.height - bottomOfAll));
        }
        return startY + height;
    }

    /**
     * Draws one item through drawCell on a drawing copy, so styles a workFormula applies last for
     * this cell only. The value is, in order: an image (imageBox), a special field, the expanded
     * formula, the formatted field, or the text. Returns false when nothing was drawn.
     */
    public boolean drawItem(CanvasWrapper canvas, CellStyle item, int startY, boolean showZero) {
        Rect bounds = new Rect(item.left, startY + item.top, item.left + item.width, startY + item.top + item.height);
        if (item.imageBox != 1) {
            Bitmap image = getImage(item.imageBox, bounds.width());
            if (image == null) {
                return false;
            }
            canvas.drawBitmap(image, bounds);
            AppDatabase.recycleBitmap(image);
            return true;
        }

        CellStyle cell = new CellStyle();
        cell.type = item.type;
        cell.parent = item.parent;
        cell.name = item.name;
        cell.fontSize = item.fontSize;
        cell.textColor = item.textColor;
        cell.backColor = item.backColor;
        cell.borderColor = item.borderColor;
        cell.borderStyle = item.borderStyle;
        cell.bold = item.isFontBold;
        cell.italic = item.isFontItalic;
        cell.underline = item.isFontUnderline;
        cell.strikeout = item.isFontStrikeout;
        cell.transparent = item.isTransparent;
        cell.rightToLeft = item.isRightToLeft;
        cell.alignment = item.textAlign;
        cell.verticalAlignment = item.lineAlign;
        cell.borderWidth = item.lineThickness;
        cell.valueType = item.formatField;

        String value;
        if (item.specialField != 1) {
            value = findValueName(item.specialField, item.text);
        } else if (!item.formula.equals("")) {
            value = expandTemplate(item.formula, item.fieldName, showZero);
        } else if (!item.fieldName.equals("")) {
            // formatField already applies the value formats; only codes and images are left
            // for drawCell, which needs the raw value for them.
            value = formatField(item.fieldName, showZero, item.formatField);
            if (item.formatField < 17 || item.formatField > 19) {
                cell.valueType = 1;
            }
        } else {
            value = item.text;
        }
        cell.text = value;

        // Each line (or ;-separated part) of the expanded work formula is a key=value setting.
        if (!item.workFormula.equals("")) {
            String settings = expandTemplate(item.workFormula, item.fieldName, showZero);
            for (String setting : settings.split("[\n;]")) {
                applyStyle(cell, setting);
            }
        }
        // A setting of Visible=false frees the copy.
        if (cell.type == 1) {
            return false;
        }
        if (item.isAutoHide && value.equals("")) {
            return false;
        }
        drawCell(canvas, bounds, cell);
        return true;
    }

    /**
     * imageBox 2 logo, 3 second logo, 4 signature, 5 header image, 6 footer image, 7 the bill's
     * code, 8 the customer's contact code; the codes are size pixels square.
     */
    public Bitmap getImage(int imageBox, int size) {
        if (imageBox == 2) {
            return getLogoImage();
        } else if (imageBox == 3) {
            return getSecondaryLogoImage();
        } else if (imageBox == 4) {
            return getSignatureImage();
        } else if (imageBox == 5) {
            return getHeaderImage();
        } else if (imageBox == 6) {
            return getFooterImage();
        } else if (imageBox == 7) {
            return getBillBarcode(size);
        } else if (imageBox == 8) {
            return getContactBarcode(size);
        }
        return null;
    }
}
