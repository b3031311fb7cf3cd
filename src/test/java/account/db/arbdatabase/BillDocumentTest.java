package account.db.arbdatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The e-invoice QR payload of a printed bill: five tag-length-value fields, amounts with two
 * decimals, in Base64; nothing for a disabled document.
 */
@RunWith(RobolectricTestRunner.class)
public class BillDocumentTest {

    @Test
    public void encodesSellerTaxTimeTotalAndVat() {
        BillDocument doc = new BillDocument();
        doc.isEnable = true;
        doc.companyName = "متجر";
        doc.taxNumber = "300000000000003";
        doc.datetime = "2024-05-01T10:30:00";
        doc.totalFinal = 115;
        doc.totalVat = 15.005;

        byte[] data = Base64.decode(doc.generateCode(), Base64.DEFAULT);

        String[] expected = {"متجر", "300000000000003", "2024-05-01T10:30:00", "115.00", "15.01"};
        int pos = 0;
        for (int tag = 1; tag <= 5; tag++) {
            assertEquals(tag, data[pos]);
            int length = data[pos + 1] & 0xFF;
            byte[] value = new byte[length];
            System.arraycopy(data, pos + 2, value, 0, length);
            assertArrayEquals(expected[tag - 1].getBytes(StandardCharsets.UTF_8), value);
            pos += 2 + length;
        }
        assertEquals(data.length, pos);
    }

    @Test
    public void disabledDocumentHasNoCode() {
        BillDocument doc = new BillDocument();
        doc.companyName = "Shop";
        assertEquals("", doc.generateCode());
    }
}
