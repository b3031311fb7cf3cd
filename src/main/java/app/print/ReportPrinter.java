/*
 * Turns report cells into drawn output and turns field values and templates into text. drawCell
 * takes a cell's style and bounds, optionally records the cell into cellValues or cellBoxes
 * depending on layoutType, then chooses by valueType between translation, number-to-words
 * formatting, barcode, QR or image drawing, and plain text. formatField and expandTemplate read
 * values from the shared cursor at its current row, and formatNumber reads the column named by the
 * fieldName field. reverseOrder flips which translator and which word-form flag is used.
 * applyStyle applies key=value style strings to a CellStyle.
 */
package app.print;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.Hasher;
import account.db.arbdatabase.ReportHelper;
import main.FormatUtils;
import app.main.SqlBuilder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLClass;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbCalculator;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbImage;

import com.taldavik.menu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;

public class ReportPrinter {

    public ArbCalculator calculator;
    public ArbDbCursor cursor;
    /**
     * Selects what drawCell records: 3 and 6 store text in cellValues, 4 stores a CellBox in
     * cellBoxes, other values record nothing.
     */
    public int layoutType = 1;
    public int pageNumber = 1;
    public int rowIndex = 0;
    public String[][] cellValues = null;
    public CellBox[][] cellBoxes = null;
    public String prefix = "";
    /**
     * Column whose cursor string formatNumber passes to FormatUtils.amountToWords; while it is
     * empty, formatNumber returns an empty string.
     */
    public String fieldName = "";

    /**
     * When true, translation uses LangText.translateLocal instead of translateOrDefault, and
     * formatNumber inverts its negative flag.
     */
    public boolean reverseOrder = false;

    public String findValueName(int valueIndex, String langField) {
        throw null;
    }

    /**
     * Skips values that fail the GUID check or equal the excluded GUID; a loaded image is drawn
     * into bounds and recycled afterwards, and load errors are only logged.
     */
    public static void drawGuidImage(CanvasWrapper canvas, Rect bounds, String value) {
        if (!ArbSQLGlobal.isValueGUID(value) || value.equals("00000000-0000-0000-0000-000000000000"))
            return;
        try {
            Bitmap btm = ReportHelper.loadImage(value, true);
            if (btm != null) {
                canvas.drawBitmap(btm, bounds);
                AppDatabase.recycleBitmap(btm);
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB465", e);
        }
    }

    public static void applyStyle(CellStyle style, String value) {
        // A value without '=', or starting with it, has no key and changes nothing.
        int equalPos = value.indexOf("=");
        if (equalPos <= 0) {
            return;
        }
        // Key and value are lowercased, trimmed and stripped of non-breaking spaces, so ' Font =
        // Bold ' sets bold; colour names therefore reach parseColor in lowercase.
        String key = value.substring(0, equalPos).toLowerCase().trim().toLowerCase().replace("\u00a0", "");
        String newValue = value.substring(equalPos + 1, value.length()).toLowerCase().trim().toLowerCase().replace("\u00a0", "");
        if (key.equals("font")) {
            if (newValue.equals("bold")) {
                style.bold = true;
                ArbGlobal.addMes("IsFontBold: " + style.name);
            }
            if (newValue.equals("underline")) {
                style.underline = true;
            }
            if (newValue.equals("strikeout")) {
                style.strikeout = true;
            }
            if (newValue.equals("italic")) {
                style.italic = true;
            }
            if (newValue.equals("regular")) {
                style.regular = true;
            }
        }
        // Type 1 marks a free slot, which no layout draws, so the cell drops out of every layout.
        if (key.equals("visible")) {
            if (newValue.equals("false")) {
                style.type = 1;
            }
        }

        // An unknown border style name leaves the current borderStyle unchanged.
        if (key.equals("borderstyle")) {
            int styleIndex = style.borderStyle;
            for (int index : Hasher.borderStyleValues()) {
                if (Hasher.borderStyleName(index).equals(newValue)) {
                    styleIndex = index;
                    break;
                }
            }
            style.borderStyle = styleIndex;
        }
        if (key.equals("backcolor")) {
            // Setting a back colour also makes the cell opaque.
            style.transparent = false;
            style.backColor = parseColor(newValue);
        }
        if (key.equals("fontsize")) {
            style.fontSize = ArbConvert.StrToInt(newValue, 10);
        }
        if (key.equals("textcolor")) {
            style.textColor = parseColor(newValue);
        }
    }

    /**
     * Recording happens before the value is transformed, so cellValues and cellBoxes hold the raw
     * style text; bounds.left and bounds.top serve as array indexes.
     */
    public final void drawCell(CanvasWrapper canvas, Rect bounds, CellStyle style) {
        if (layoutType == 3 || layoutType == 6) {
            cellValues[bounds.left][bounds.top] = style.text;
        } else if (layoutType == 4) {
            cellBoxes[bounds.left][bounds.top] = new CellBox(style, bounds);
        }
        String value = style.text;
        if (style.valueType == 16) {
            if (reverseOrder) {
                value = LangText.translateLocal(value);
            } else {
                value = LangText.translateOrDefault(value);
            }
        } else if (style.valueType == 13) {
            value = formatNumber(ArbConvert.StrToDouble(value), false);
        } else if (style.valueType == 14) {
            value = formatNumber(ArbConvert.StrToDouble(value), true);
        } else if (style.valueType == 17) {
            // If no barcode can be built, for example for an empty value, the cell falls through
            // and draws the value as text.
            if (drawBarcode(canvas, bounds, value)) return;
        } else if (style.valueType == 18) {
            boolean isDrawed = false;
            Bitmap btm = createQrBitmap(bounds.width(), value);
            if (btm != null) {
                canvas.drawBitmap(btm, bounds);
                isDrawed = true;
                AppDatabase.recycleBitmap(btm);
            }
            // Same fallback for QR codes: the text is drawn only when no QR bitmap was produced.
            if (isDrawed) return;
        } else if (style.valueType == 19) {
            // Image cells never fall back to text, even when nothing was drawn.
            drawGuidImage(canvas, bounds, value);
            return;
        } else if (style.valueType == 2 || style.valueType == 3) {
            // Types 2 and 3 get an F prefix through SqlBuilder.join when AppDatabase.prefixWithF
            // is set.
            if (AppDatabase.prefixWithF) {
                value = SqlBuilder.join("F", value);
            }
        }

        canvas.drawText(bounds, value, style.textColor, style.backColor, style.borderColor,
                style.alignment, style.borderStyle, style.verticalAlignment,
                style.borderWidth, style.fontSize, style.bold,
                style.italic, style.underline, style.strikeout,
                style.transparent, style.rightToLeft);
    }

    /**
     * Returns an empty string when the field is missing from the cursor or any read fails; fnType
     * picks the formatting within each field type.
     */
    public final String formatField(String fieldName, boolean isGrandTotal, int fnType) {
        try {
            if (!cursor.isFieldFound(fieldName)) {
                ArbGlobal.addMes(fieldName + " Not Found");
                return "";
            }
            String fieldValue = cursor.getStr(fieldName);
            ArbSQLClass.TypeField fieldType = cursor.getFieldType(fieldName);
            // DateTime fields: fnType 12 gives date and time, 11 only time, anything else only the
            // date; dashes become slashes in all three.
            if (fieldType == ArbSQLClass.TypeField.DateTime) {
                if (fnType == 12) {
                    fieldValue = FormatUtils.dateTimeToStr(fieldValue);
                    fieldValue = fieldValue.replace("-", "/");
                } else if (fnType == 11) {
                    fieldValue = FormatUtils.timeToStr(fieldValue);
                    fieldValue = fieldValue.replace("-", "/");
                } else {
                    fieldValue = FormatUtils.dateToStr(fieldValue);
                    fieldValue = fieldValue.replace("-", "/");
                }
            } else if (fieldType == ArbSQLClass.TypeField.Double) {
                double value = cursor.getDouble(fieldName);
                if (fnType == 6) {
                    fieldValue = FormatUtils.formatQty(value, isGrandTotal);
                } else if (fnType == 13) {
                    fieldValue = formatNumber(value, false);
                } else if (fnType == 14) {
                    fieldValue = formatNumber(value, true);
                } else {
                    fieldValue = FormatUtils.formatAmount(value, isGrandTotal);
                }
            } else if (fieldType == ArbSQLClass.TypeField.String) {
                if (fnType == 16) {
                    if (reverseOrder) {
                        fieldValue = LangText.translateLocal(fieldValue);
                    } else {
                        fieldValue = LangText.translateOrDefault(fieldValue);
                    }
                }
            }
            // The F prefix is added here for every field type, after formatting.
            if (fnType == 2 || fnType == 3) {
                if (AppDatabase.prefixWithF) {
                    fieldValue = "F" + fieldValue;
                }
            }
            return fieldValue;
        } catch (Exception e) {
            ArbGlobal.addError("DB472", e, fieldName);
            return "";
        }
    }

    /**
     * The value is first formatted with formatAmount and parsed back, then passed along with the
     * fieldName column's string. The last argument combines reverseOrder, isNegative and
     * DbOptions.lastIndex: for example reverseOrder false, isNegative true and lastIndex 1 make
     * isNeg true and pass false.
     */
    public final String formatNumber(double value, boolean isNegative) {
        if (fieldName.equals("")) {
            return "";
        }
        try {
            boolean isNeg = reverseOrder;
            if (isNegative) {
                isNeg = !isNeg;
            }
            return FormatUtils.amountToWords(cursor.getStr(fieldName), ArbConvert.StrToDouble(FormatUtils.formatAmount(value, false)), (isNeg ? DbOptions.lastIndex != 1 : DbOptions.lastIndex == 1));
        } catch (Exception e) {
            ArbGlobal.addError("DB000", e);
        }
        return "";
    }

    // Replaces [field], [/parameter] and [\FieldName] tags in the template with their values.
    public final String expandTemplate(String template, String colName, boolean isGrandTotal) {
        try {
            String sqlText = "";
            String query = template;
            String n;

            // Each pass copies the text before the next '[', takes the code up to the following
            // ']' and keeps the rest for the next pass; an empty code such as [] is dropped.
            while (query.contains("[") && query.indexOf("]") > 0) {
                int pos1 = query.indexOf("[");
                if (pos1 > 0) {
                    sqlText += query.substring(0, pos1);
                }
                pos1++;
                query = query.substring(pos1, query.length());
                pos1 = query.indexOf("]");
                String code = query.substring(0, pos1);
                query = query.substring(pos1 + 1, query.length());
                if (!code.equals("")) {
                    String n2 = "";
                    // A /name code is looked up among the parameter names; valueIndex 1 means no
                    // match, and an empty result becomes the literal ''.
                    if (code.indexOf("/") == 0) {
                        code = code.substring(1, code.length());
                        int valueIndex = 1;
                        for (int nr : Hasher.parameterValues()) {
                            if (Hasher.parameterName(nr).equals(code)) {
                                valueIndex = nr;
                                break;
                            }
                        }
                        if (valueIndex != 1) {
                            n2 = findValueName(valueIndex, "");
                        }
                        if (n2.equals("")) {
                            n2 = "''";
                        }
                    } else {
                        // A \ code yields the quoted colName only for FieldName; every other name
                        // becomes ''.
                        if (code.indexOf("\\") == 0) {
                            code = code.substring(1, code.length());
                            if (code.equals("FieldName")) {
                                n2 = "'" + colName + "'";
                            }
                            if (n2.equals("")) {
                                n2 = "''";
                            }
                        } else {
                            // Plain codes are field names read at the cursor's current row with
                            // fnType 1. Example: 'WHERE id=[id]' with id 5 gives 'WHERE id=5'; an
                            // empty String field gives ''.
                            n = formatField(code, isGrandTotal, 1);
                            if (n.equals("") && cursor.getFieldType(code) == ArbSQLClass.TypeField.String) {
                                n2 = "''";
                            } else {
                                n2 = n;
                            }
                        }
                    }
                    sqlText += n2;
                }
            }
            sqlText += query;
            return sqlText;
        } catch (Exception e) {
            ArbGlobal.addError("DB476", e, template);
            return "";
        }
    }

    /**
     * Matches lowercase names only, which applyStyle supplies; any other name yields white.
     */
    public static int parseColor(String colorName) {
        if (colorName.equals("white")) {
            return Color.WHITE;
        } else if (colorName.equals("red")) {
            return Color.RED;
        } else if (colorName.equals("blue")) {
            return Color.BLUE;
        } else if (colorName.equals("green")) {
            return Color.GREEN;
        } else if (colorName.equals("slategray")) {
            return 0xFF708090;
        } else if (colorName.equals("gainsboro")) {
            return 0xFFDCDCDC;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Returns true only when a bitmap was drawn, letting drawCell skip the text fallback; the
     * bitmap is recycled after drawing.
     */
    public static boolean drawBarcode(CanvasWrapper canvas, Rect bounds, String value) {
        Bitmap barcodeBitmap = createBarcodeBitmap(bounds.width(), bounds.height(), value);
        if (barcodeBitmap != null) {
            canvas.drawBitmap(barcodeBitmap, bounds);
            AppDatabase.recycleBitmap(barcodeBitmap);
            return true;
        }
        return false;
    }

    public static Bitmap createBarcodeBitmap(int width, int height, String value) {
        try {
            if (value.equals("")) {
                return null;
            }
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // CODE_128 is encoded at the requested width and height, and the matrix is copied row
            // by row into ARGB pixels, black for set modules and white otherwise.
            BitMatrix bitMatrix = multiFormatWriter.encode(value, BarcodeFormat.CODE_128, width, height, null);
            if (bitMatrix == null) {
                return null;
            }

            int ww = bitMatrix.getWidth();
            int wh = bitMatrix.getHeight();
            int[] pixels = new int[ww * wh];

            for (int y = 0; y < wh; y++) {
                int offset = y * ww;
                for (int x = 0; x < ww; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmapWrapper = Bitmap.createBitmap(ww, wh, Bitmap.Config.ARGB_8888);
            bitmapWrapper.setPixels(pixels, 0, ww, 0, 0, ww, wh);
            return bitmapWrapper;
        } catch (Exception ex) {
            ArbGlobal.addError("DB000", ex);
        }
        return null;
    }

    public static Bitmap createQrBitmap(int wi, String value) {
        try {
            if (value.equals("")) {
                return null;
            }
            // In demo mode a bundled drawable is returned instead of encoding the value.
            if (FormatUtils.isDemoMode()) {
                return ArbImage.getDrawable(AppDatabase.activity, R.drawable.qr_android);
            }

            String charset = "UTF-8";
            EnumMap<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, charset);
            // The QR code is requested square, using the cell width for both sides, with a UTF-8
            // character set hint.
            int size = wi;

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(value, BarcodeFormat.QR_CODE, size, size, hintMap);
            int ww = bitMatrix.getWidth();
            int wh = bitMatrix.getHeight();
            int[] pixels = new int[ww * wh];

            for (int y = 0; y < wh; y++) {
                int offset = y * ww;
                for (int x = 0; x < ww; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmapWrapper = Bitmap.createBitmap(ww, wh, Bitmap.Config.ARGB_8888);
            bitmapWrapper.setPixels(pixels, 0, ww, 0, 0, ww, wh);
            return bitmapWrapper;
        } catch (Exception ex) {
            ArbGlobal.addError("DB000", ex);
        }
        return null;
    }

    // Replaces <FieldName> tags with the quoted column name; other tags are dropped.
    public static String replaceFieldTags(String text, String colName) {
        String code;
        String result = "";
        String query = "";
        try {
            query = text;

            // Text outside tags is kept, and the tag match ignores case: 'x<FieldName>y' with
            // colName Qty gives "x'Qty'y".
            while (query.contains("<") && query.indexOf(">") > 0) {
                int pos1 = query.indexOf("<");
                if (pos1 > 0) {
                    result += query.substring(0, pos1);
                }
                pos1++;
                query = query.substring(pos1, query.length());
                pos1 = query.indexOf(">");
                code = query.substring(0, pos1);
                query = query.substring(pos1 + 1, query.length());
                if (code.toLowerCase().equals("fieldname")) {
                    result += "'" + colName + "'";
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError("DB463", e);
            return "";
        }
        return result + query;
    }
}
