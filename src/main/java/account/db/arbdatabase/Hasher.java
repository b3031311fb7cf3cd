/*
 * Maps numbered report settings to names and back, and hashes a value. Each table is read 1-based:
 * setting n is the entry at n - 1, and a null entry is a number with no name. Every ...Name method
 * goes through name, which turns a number outside the table, or one on a null entry, into "".
 * Every ...Values method goes through values, which lists in ascending order the numbers that do
 * have a name. hash uses none of the tables and turns any object's text into a SHA-256 hex string.
 */
package account.db.arbdatabase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The names under which report files store their settings, each set numbered from 1 in the order
 * listed, and the hash of a device key.
 */
public final class Hasher {

    /**
     * Thirteen entries and no null, so typeValues returns 1 to 13 and typeName(3) is "Title".
     */
    private static final String[] TYPES = {"None", "Page", "Header", "Title", "Details", "Summary", "Footer",
            "Bottom", "Text", "Line", "Rectangle", "Image", "Field"};
    private static final String[] LINE_STYLES = {"Solid", "Dash", "Dot", "DashDot", "DashDotDot"};
    private static final String[] TEXT_ALIGNS = {"Left", "Center", "Right"};
    private static final String[] LINE_ALIGNS = {"Top", "Center", "Bottom"};
    // Value formats as ReportPrinter reads them (null: an id it gives no meaning of its own).
    private static final String[] FORMAT_FIELDS = {"None", "Number", null, "Money", "Date", "Quantity", null, null,
            null, null, "Time", "DateTime", "AmountInWords", "AmountInWordsAlt", null, "Translate", "Barcode",
            "QRCode", "Image"};
    private static final String[] BORDER_STYLES = {"None", "All", "Top", "Bottom", "Left", "Right", "TopBottom",
            "LeftRight"};
    // Values of ReceiptFieldProvider.findValueName: company (17 to 41) and branch (43 to 65) details.
    private static final String[] SPECIAL_FIELDS = {"None", "Date", "Time", "DateTime", "PageOfPages",
            "PageNumber", "PageCount", "Platform", "UserName", "RowNumber", "RowCount", null, null, null, null, null,
            "CompanyName", "CompanyDisplayName", "Address", "DisplayAddress", "CompanyPhone", "Phone", "Mobile",
            "Email", "Fax", "Website", "Country", "City", "POBox", "Street", "District", "VatNumber",
            "CommercialRegister", "BuildingNumber", "PostalCode", "AdditionalNumber", "TaxNumber", "Region", null,
            "Notes", "DisplayNotes", null, "BranchName", "BranchDisplayName", "BranchCode", "BranchPhone",
            "BranchMobile", "BranchFax", "BranchEmail", "BranchWebsite", "BranchCountry", "BranchCity",
            "BranchAddress", "BranchNotes", "BranchDisplayAddress", "BranchDisplayNotes", "BranchPOBox",
            "BranchVatNumber", "BranchCommercialRegister", "BranchBuildingNumber", "BranchPostalCode",
            "BranchAdditionalNumber", "BranchStreet", "BranchDistrict", "BranchRegion"};
    // PageLayoutBase.getImage: 7 and 8 are the QR codes of the bill and of the customer's contact.
    private static final String[] IMAGE_BOXES = {"None", "Logo", "SecondLogo", "Signature", "HeaderImage",
            "FooterImage", "BillQRCode", "ContactQRCode"};
    private static final String[] PAPER_SIZES = {"Small", "Medium", "Large"};

    /**
     * Every member is static, and the private constructor keeps instances from being made.
     */
    private Hasher() {
    }

    private static String name(String[] names, int value) {
        // Both bounds are checked before indexing, so 0, negatives and numbers past the end give
        // "" instead of an exception. For example, lineStyleName(2) is "Dash", lineStyleName(6) is
        // "", and formatFieldName(3) is "" because that slot is null.
        return value >= 1 && value <= names.length && names[value - 1] != null ? names[value - 1] : "";
    }

    private static int[] values(String[] names) {
        // The first pass counts the named slots, so the result array has exactly that length and
        // no trailing zeros.
        int count = 0;
        for (String name : names) {
            if (name != null) {
                count++;
            }
        }
        int[] values = new int[count];
        for (int i = 0, n = 0; i < names.length; i++) {
            if (names[i] != null) {
                // The second pass stores the 1-based number of each named slot. For FORMAT_FIELDS
                // this gives 1, 2, 4, 5, 6, 11 and so on, skipping the null slots.
                values[n++] = i + 1;
            }
        }
        return values;
    }

    public static String typeName(int value) {
        return name(TYPES, value);
    }

    public static int[] typeValues() {
        return values(TYPES);
    }

    public static String lineStyleName(int value) {
        return name(LINE_STYLES, value);
    }

    public static String textAlignName(int value) {
        return name(TEXT_ALIGNS, value);
    }

    public static String lineAlignName(int value) {
        return name(LINE_ALIGNS, value);
    }

    public static String formatFieldName(int value) {
        return name(FORMAT_FIELDS, value);
    }

    public static int[] formatFieldValues() {
        return values(FORMAT_FIELDS);
    }

    public static String borderStyleName(int value) {
        return name(BORDER_STYLES, value);
    }

    public static int[] borderStyleValues() {
        return values(BORDER_STYLES);
    }

    public static String specialFieldName(int value) {
        return name(SPECIAL_FIELDS, value);
    }

    public static int[] specialFieldValues() {
        return values(SPECIAL_FIELDS);
    }

    public static String imageBoxName(int value) {
        return name(IMAGE_BOXES, value);
    }

    public static int[] imageBoxValues() {
        return values(IMAGE_BOXES);
    }

    public static String sizePaperName(int value) {
        return name(PAPER_SIZES, value);
    }

    /**
     * Report parameters ([/Name] in a formula) are read through findValueName too: the special fields.
     */
    public static String parameterName(int value) {
        return name(SPECIAL_FIELDS, value);
    }

    public static int[] parameterValues() {
        return values(SPECIAL_FIELDS);
    }

    /**
     * SHA-256 of the text of value, as upper-case hex.
     */
    public static String hash(Object value) {
        try {
            // String.valueOf turns null into the text "null", so a null value hashes like that
            // four-letter string instead of failing. The text is encoded as UTF-8 before it is
            // digested.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF makes each byte 0 to 255, so negative bytes print as two hex
                // digits and not as a sign-extended value. The 32 digest bytes give 64 upper-case
                // characters.
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception ex) {
            // Any failure in getting or running the digest is rethrown unchecked, so callers need
            // no throws clause.
            throw new IllegalStateException(ex);
        }
    }
}
