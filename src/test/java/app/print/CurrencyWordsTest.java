package app.print;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Amounts in words: rounding, English, and the Arabic forms of the count.
 */
public class CurrencyWordsTest {

    @Test
    public void riyalsAndHalalas() {
        CurrencyWords words = new CurrencyWords(1250.5, new CurrencyInfo(3));
        assertEquals("One Thousand Two Hundred Fifty Saudi Riyals and Fifty Halalas", words.b());
        assertEquals("ألف ومائتان وخمسون ريالاً سعودياً وخمسون هللة", words.a());
    }

    @Test
    public void arabicCountFollowsNumberAndGender() {
        assertEquals("ريال سعودي واحد", new CurrencyWords(1, new CurrencyInfo(3)).a());
        // A feminine name takes ثلاث عشرة and the accusative singular.
        assertEquals("ثلاث عشرة ليرة سورية", new CurrencyWords(13, new CurrencyInfo(1)).a());
        // Three places: 2.005 keeps its 5 halalas, which take the plural.
        assertEquals("ريالان عمانيان وخمس هللات", new CurrencyWords(2.005, new CurrencyInfo(4)).a());
    }
}
