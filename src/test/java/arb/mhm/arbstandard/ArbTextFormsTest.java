package arb.mhm.arbstandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;

public class ArbTextFormsTest
{
	@Test
	public void readsNumbersAsTheAppAndTheBackEndsWriteThem()
	{
		assertEquals(1234.5, ArbConvert.StrToDouble("1,234.50"), 1e-9);
		assertEquals(12, ArbConvert.StrToInt("12.0"));
		assertEquals(7, ArbConvert.StrToInt("1.2.3", 7));
	}

	@Test
	public void sqlDateTimeTextRoundTrips() throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		assertEquals("2024-10-05 08:30:15", format.format(ArbDateTime.strToDate("2024-10-05 08:30:15")));
		assertEquals("2024-10-05 00:00:00", format.format(ArbDateTime.strToDate("2024-10-05")));
	}

	@Test
	public void aWrongKeyGivesNull()
	{
		ArbAES aes = new ArbAES();
		assertNull(aes.decrypt(aes.encrypt("secret", "key-1"), "key-2"));
	}
}
