package account.db.arbdatabase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Variant barcodes (code-size-colour) are split for the POS scan; anything else is taken whole.
 */
public class AmountRounderTest {

    @Test
    public void splitsVariantBarcode() {
        BarcodeParts parts = AmountRounder.parseBarcode(" 6281000-XL-RED ");
        assertEquals("6281000", parts.code);
        assertEquals("XL", parts.size);
        assertEquals("RED", parts.color);
    }

    @Test
    public void plainBarcodeIsTakenWhole() {
        assertEquals("", AmountRounder.parseBarcode("6281000").code);
        assertEquals("", AmountRounder.parseBarcode("AB-100").code);
        assertEquals("", AmountRounder.parseBarcode("-XL-RED").code);
    }
}
