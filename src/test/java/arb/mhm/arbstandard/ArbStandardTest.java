/*
 * Checks string conversions that fall back to the caller's default, date arithmetic on SQL-style
 * text, AES encryption with a caller-supplied key, and the bounded message log.
 */
package arb.mhm.arbstandard;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArbStandardTest {

    @Test
    public void conversionsGiveTheCallersDefaultForBadText() {
        // Surrounding spaces are trimmed. Null gives 0, and bad text gives the default passed in,
        // so "12a" gives -1.
        assertEquals(12, ArbConvert.StrToInt(" 12 "));
        assertEquals(0, ArbConvert.StrToInt(null));
        assertEquals(-1, ArbConvert.StrToInt("12a", -1));
        assertEquals(2.5, ArbConvert.StrToDouble("2.5"), 0);
        assertEquals(0, ArbConvert.StrToDouble("abc"), 0);
        // Grouping commas are accepted and "12.0" converts to 12, while "1.2.3" fails and returns
        // the default 7.
        assertEquals(1234.5, ArbConvert.StrToDouble("1,234.50"), 1e-9);
        assertEquals(12, ArbConvert.StrToInt("12.0"));
        assertEquals(7, ArbConvert.StrToInt("1.2.3", 7));
        assertTrue(ArbConvert.StrToBool("1"));
        assertTrue(ArbConvert.StrToBool("TRUE"));
        assertFalse(ArbConvert.StrToBool("x"));
        // Empty text returns the default, but an explicit "false" overrides a default of true.
        assertTrue(ArbConvert.StrToBool("", true));
        assertFalse(ArbConvert.StrToBool("false", true));
        // A colour with zero alpha gets alpha FF; one that already has alpha 80 keeps it.
        assertEquals(0xFF00FF00, ArbConvert.getColorHexTrans(0x00FF00));
        assertEquals(0x8000FF00, ArbConvert.getColorHexTrans(0x8000FF00));
    }

    @Test
    public void sqlDateTextRoundTrip() throws Exception {
        assertEquals("2024-02-29", ArbDateTime.incDay("2024-02-28", 1));
        // The time part survives a day step across the year end.
        assertEquals("2025-01-01 10:05:00", ArbDateTime.incDay("2024-12-31 10:05:00", 1));
        assertEquals("2024-03-01", ArbDateTime.incDay(ArbDateTime.incDay("2024-03-01", -1), 1));
        assertTrue(ArbDateTime.getDayOfDate("2023-12-31") < ArbDateTime.getDayOfDate("2024-01-01 00:00:00"));
        assertEquals(ArbDateTime.getDayOfDate("2024-05-01"), ArbDateTime.getDayOfDate("2024-05-01 23:59:59"));
        // Minutes since midnight: 8 × 60 + 30 = 510, with seconds dropped.
        assertEquals(510, ArbDateTime.TimeToInt("08:30"));
        assertEquals(510, ArbDateTime.TimeToInt("08:30:59"));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
        assertEquals("2024-10-05 08:30:15", format.format(ArbDateTime.strToDate("2024-10-05 08:30:15")));
        // Date-only text parses as midnight.
        assertEquals("2024-10-05 00:00:00", format.format(ArbDateTime.strToDate("2024-10-05")));
    }

    @Test
    public void aesRoundTripWithTheCallersKey() {
        ArbAES aes = new ArbAES();
        String enc = aes.encrypt("pass word 1", "key-one");
        assertNotEquals("pass word 1", enc);
        // The same text and key give the same output, so encryption is deterministic.
        assertEquals(enc, aes.encrypt("pass word 1", "key-one"));
        assertEquals("pass word 1", aes.decrypt(enc, "key-one"));
        // A trailing newline on the cipher text is tolerated, and a wrong key gives null instead
        // of throwing.
        assertEquals("pass word 1", aes.decrypt(enc + "\n", "key-one"));
        assertNull(aes.decrypt(enc, "key-two"));
    }

    @Test
    public void logKeepsTheLastMessages() {
        int max = ArbConst.maxMessage;
        try {
            ArbGlobal.clearMessages();
            // maxMessage is static, so the old value is restored in finally. With a limit of 2,
            // only the last two entries remain and "a" is dropped.
            ArbConst.maxMessage = 2;
            ArbGlobal.addMes("a");
            ArbGlobal.addMes("b");
            ArbGlobal.addError("E1", new Exception("c"), "q");
            assertEquals("b\nError E1: java.lang.Exception: c [q]", ArbGlobal.getMessages());
        } finally {
            ArbConst.maxMessage = max;
        }
    }
}
