package account.db.arbdatabase;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The data printed as the e-invoice QR code of a bill. generateCode packs seller name, tax
 * number, time stamp, total with VAT and VAT total as tag-length-value fields (tags 1 to 5, a
 * one-byte length, UTF-8 text, amounts with two decimals) and returns them in Base64.
 */
public final class BillDocument {

    public boolean isEnable = false;
    public String companyName = "";
    public String taxNumber = "";
    public String datetime = "";
    public double totalFinal = 0;
    public double totalVat = 0;
    public String billGUID = "";

    /**
     * "" when the document is not enabled.
     */
    public final String generateCode() {
        if (!isEnable) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeField(out, 1, companyName);
        writeField(out, 2, taxNumber);
        writeField(out, 3, datetime);
        writeField(out, 4, String.format(Locale.US, "%.2f", totalFinal));
        writeField(out, 5, String.format(Locale.US, "%.2f", totalVat));
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static void writeField(ByteArrayOutputStream out, int tag, String value) {
        byte[] data = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        // The length takes one byte, so a longer value is cut to 255 bytes.
        int length = Math.min(data.length, 255);
        out.write(tag);
        out.write(length);
        out.write(data, 0, length);
    }
}
