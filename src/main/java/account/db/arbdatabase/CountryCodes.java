/*
 * Maps a country given as a name or a code to its two-letter code by scanning a fixed table.
 */
package account.db.arbdatabase;

import java.util.Locale;

/**
 * Two-letter (ISO 3166) codes of countries given by name, in Arabic or English, or already as a
 * code.
 */
public final class CountryCodes {

    /**
     * Each row holds the code, the Arabic name and the English name. Rows are checked in order,
     * and the first match wins.
     */
    private static final String[][] COUNTRIES = {
            {"SA", "السعودية", "Saudi Arabia"},
            {"AE", "الإمارات", "United Arab Emirates"},
            {"KW", "الكويت", "Kuwait"},
            {"BH", "البحرين", "Bahrain"},
            {"OM", "عمان", "Oman"},
            {"QA", "قطر", "Qatar"},
            {"JO", "الأردن", "Jordan"},
            {"EG", "مصر", "Egypt"},
            {"IQ", "العراق", "Iraq"},
            {"SY", "سوريا", "Syria"},
            {"LB", "لبنان", "Lebanon"},
            {"PS", "فلسطين", "Palestine"},
            {"YE", "اليمن", "Yemen"},
            {"LY", "ليبيا", "Libya"},
            {"TN", "تونس", "Tunisia"},
            {"DZ", "الجزائر", "Algeria"},
            {"MA", "المغرب", "Morocco"},
            {"SD", "السودان", "Sudan"},
            {"MR", "موريتانيا", "Mauritania"},
            {"TR", "تركيا", "Turkey"},
            {"DE", "ألمانيا", "Germany"},
            {"GB", "بريطانيا", "United Kingdom"},
            {"US", "أمريكا", "United States"}
    };

    private CountryCodes() {
    }

    /**
     * The code of the country, "" when it is not known.
     */
    public static String getCode(Object country) {
        if (country == null) {
            return "";
        }
        String name = country.toString().trim();
        for (String[] row : COUNTRIES) {
            // The code and the English name match ignoring case, but the Arabic name matches only
            // exactly. For example, " qatar " trims to "qatar", matches the English column and
            // gives "QA".
            if (row[0].equalsIgnoreCase(name) || row[1].equals(name) || row[2].equalsIgnoreCase(name)) {
                return row[0];
            }
        }
        // Any other two-letter input passes through upper-cased, so "fr" gives "FR"; Locale.US
        // keeps that result the same under any device locale. Longer unknown names give "".
        return name.length() == 2 ? name.toUpperCase(Locale.US) : "";
    }
}
