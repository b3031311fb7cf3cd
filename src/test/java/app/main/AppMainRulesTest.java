/*
 * Plain JUnit checks with no Android runtime. They cover AppContext's scale-barcode split and GUID
 * list quoting, and CounterList's tap counting as driven by ListItemClickListener.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import account.db.arbdatabase.BarcodeResult2;

import org.junit.Test;

public class AppMainRulesTest {

    @Test
    public void scaleBarcodeSplitsCodeSizeColorQtyPriceAfterPrefix() {
        // Read left to right after the prefix 27: code 12345, then S1, C2, 00150 and 099. The
        // final 9 of the 20 characters is not used by any field.
        BarcodeResult2 r = AppContext.parseScaleBarcode("2712345S1C2001500999", 5, 5, "27", 3, 2, 2);
        assertEquals("12345", r.code);
        assertEquals("S1", r.size);
        assertEquals("C2", r.color);
        assertEquals("00150", r.qty);
        assertEquals("099", r.price);
    }

    @Test
    public void scaleBarcodeWithOtherPrefixOrTooShortGivesNoCode() {
        assertEquals("", AppContext.parseScaleBarcode("2812345001500999", 5, 5, "27", 3, 0, 0).code);
        // This barcode is 12 characters, fewer than the 15 that prefix, code, quantity and price
        // need, so no code comes back.
        assertEquals("", AppContext.parseScaleBarcode("271234500150", 5, 5, "27", 3, 0, 0).code);
    }

    @Test
    public void sqlListQuotesEachGuidAndFallsBackToZeroGuid() {
        // Quotes and blanks are stripped, empty pieces dropped, and each GUID is quoted again.
        assertEquals("'a', 'b'", AppContext.toSqlList("'a', b ,"));
        assertEquals("'" + AppContext.ZERO_GUID + "'", AppContext.toSqlList(" , "));
    }

    @Test
    public void counterTapStopsAtMaxAndStillSelectsRow() {
        CounterList.Row row = new CounterList.Row();
        row.maxCount = 2;
        CounterList list = new CounterList(null, new CounterList.Row[] {null, row});
        ListItemClickListener click = new ListItemClickListener(list);
        for (int i = 0; i < 3; i++) {
            // Three taps on the same row, whose maxCount is 2.
            click.onItemClick(null, null, 1, 1);
        }
        assertEquals(2, row.count);
        assertEquals(1, list.selectedIndex);
        // The slot at position 0 holds null, so tapping it leaves the selection on row 1.
        click.onItemClick(null, null, 0, 0);
        assertEquals(1, list.selectedIndex);
    }
}
