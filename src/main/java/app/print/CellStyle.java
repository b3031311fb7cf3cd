package app.print;

/**
 * One item of a report layout file, as ReportLoader reads it. type 1 marks a free slot, 2 the
 * page, 3 to 8 the sections (header, page header, column header, rows, footer, page footer); any
 * other type is a cell or a line drawn in the section named by parent, at left and at top below
 * the section's start. For the page item, sizePaper is the print mode (1 page paper, 2 receipt
 * roll, 3 single label page) and margins the bottom margin.
 *
 * bold to valueType are the drawing state of one cell: PageLayoutBase fills them from the item
 * for each cell it draws, and ReportPrinter.applyStyle changes them for that cell only.
 */
public final class CellStyle {
    public int type = 1;
    public int parent = 0;
    public int left = 0;
    public int top = 0;
    public int width = 0;
    public int height = 0;
    public int margins = 0;
    public int lineThickness = 1;
    public String name = "";
    public String text = "";
    public String fieldName = "";
    public String fieldList = "";
    public String formula = "";
    public String workFormula = "";
    public String mathFormula = "";
    public int borderColor = 0;
    public int backColor = 0;
    public int textColor = 0;
    public int lineStyle = 1;
    public int textAlign = 2;
    public int lineAlign = 2;
    public int formatField = 1;
    public int borderStyle = 1;
    public int specialField = 1;
    public int imageBox = 1;
    public int sizePaper = 2;
    public String fontName = "";
    public int fontSize = 0;
    public boolean isFontBold = false;
    public boolean isFontItalic = false;
    public boolean isFontUnderline = false;
    public boolean isFontStrikeout = false;
    public boolean isTransparent = false;
    public boolean isZero = false;
    public boolean isAutoHide = false;
    public boolean isRightToLeft = true;

    public boolean bold = false;
    public boolean italic = false;
    public boolean underline = false;
    public boolean strikeout = false;
    public boolean regular = false;
    public boolean transparent = false;
    public boolean rightToLeft = true;
    public int alignment = 2;
    public int verticalAlignment = 2;
    public int borderWidth = 1;
    public int valueType = 1;

    /**
     * Back to a free slot with the defaults ReportLoader uses for missing attributes.
     */
    public void reset() {
        type = 1;
        parent = 0;
        left = 0;
        top = 0;
        width = 0;
        height = 0;
        margins = 0;
        lineThickness = 1;
        name = "";
        text = "";
        fieldName = "";
        fieldList = "";
        formula = "";
        workFormula = "";
        mathFormula = "";
        borderColor = 0;
        backColor = 0;
        textColor = 0;
        lineStyle = 1;
        textAlign = 2;
        lineAlign = 2;
        formatField = 1;
        borderStyle = 1;
        specialField = 1;
        imageBox = 1;
        sizePaper = 2;
        fontName = "";
        fontSize = 0;
        isFontBold = false;
        isFontItalic = false;
        isFontUnderline = false;
        isFontStrikeout = false;
        isTransparent = false;
        isZero = false;
        isAutoHide = false;
        isRightToLeft = true;
        bold = false;
        italic = false;
        underline = false;
        strikeout = false;
        regular = false;
        transparent = false;
        rightToLeft = true;
        alignment = 2;
        verticalAlignment = 2;
        borderWidth = 1;
        valueType = 1;
    }
}
