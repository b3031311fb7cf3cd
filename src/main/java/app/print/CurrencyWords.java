package app.print;

/**
 * An amount in words, in Arabic (a) or English (b), named in the currency CurrencyInfo gives. The
 * amount is rounded to the currency's decimal places; the fraction is spelled in the subunit.
 * For example 1250.5 Saudi riyals is "One Thousand Two Hundred Fifty Saudi Riyals and Fifty
 * Halalas". Arabic counts follow the number: 1 and 2 take the singular and dual names, 3 to 10
 * the plural, 11 to 99 the accusative, and a number ending in 00 the singular; number words
 * take the gender opposite the counted name's (a name ending in ta marbuta is feminine).
 */
public final class CurrencyWords {

    public static final String[] englishOnes = {"Zero", "One", "Two", "Three", "Four", "Five", "Six",
            "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
            "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    public static final String[] englishTens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};
    public static final String[] englishScales = {"", "Thousand", "Million", "Billion"};

    // Units as counted with a masculine name (3 to 10 take ta marbuta) and with a feminine one.
    public static final String[] arabicUnitsMasculine = {"", "واحد", "اثنان", "ثلاثة", "أربعة", "خمسة",
            "ستة", "سبعة", "ثمانية", "تسعة", "عشرة"};
    public static final String[] arabicUnitsFeminine = {"", "واحدة", "اثنتان", "ثلاث", "أربع", "خمس",
            "ست", "سبع", "ثماني", "تسع", "عشر"};
    public static final String[] arabicTens = {"", "عشرة", "عشرون", "ثلاثون", "أربعون", "خمسون", "ستون",
            "سبعون", "ثمانون", "تسعون"};
    public static final String[] arabicHundreds = {"", "مائة", "مائتان", "ثلاثمائة", "أربعمائة", "خمسمائة",
            "ستمائة", "سبعمائة", "ثمانمائة", "تسعمائة"};
    // Thousand, million, billion: singular, dual, plural, accusative.
    public static final String[][] arabicScales = {
            {"ألف", "ألفان", "آلاف", "ألفاً"},
            {"مليون", "مليونان", "ملايين", "مليوناً"},
            {"مليار", "ملياران", "مليارات", "ملياراً"}};

    public final CurrencyInfo currency;
    public final boolean isNegative;
    public final long integerPart;
    public final long fractionPart;

    public CurrencyWords(double amount, CurrencyInfo currency) {
        this.currency = currency;
        long scale = 1;
        for (int i = 0; i < currency.decimalPlaces; i++) {
            scale *= 10;
        }
        long units = Math.round(Math.abs(amount) * scale);
        isNegative = amount < 0 && units > 0;
        integerPart = units / scale;
        fractionPart = units % scale;
    }

    /**
     * Arabic, e.g. "ألف ومائتان وخمسون ريالاً سعودياً وخمسون هللة".
     */
    public String a() {
        String result = "";
        if (integerPart > 0 || fractionPart == 0) {
            result = arabicCount(integerPart, currency.arabicSingular, currency.arabicDual,
                    currency.arabicPlural, currency.arabicAccusative);
        }
        if (fractionPart > 0) {
            String fraction = arabicCount(fractionPart, currency.arabicSubunitSingular, currency.arabicSubunitDual,
                    currency.arabicSubunitPlural, currency.arabicSubunitAccusative);
            result = result.equals("") ? fraction : result + " و" + fraction;
        }
        return isNegative ? "سالب " + result : result;
    }

    /**
     * English, e.g. "One Thousand Two Hundred Fifty Saudi Riyals and Fifty Halalas".
     */
    public String b() {
        String result = "";
        if (integerPart > 0 || fractionPart == 0) {
            result = englishNumber(integerPart) + " " + (integerPart == 1 ? currency.singularName : currency.pluralName);
        }
        if (fractionPart > 0) {
            String fraction = englishNumber(fractionPart) + " "
                    + (fractionPart == 1 ? currency.subunitSingularName : currency.subunitPluralName);
            result = result.equals("") ? fraction : result + " and " + fraction;
        }
        return isNegative ? "Minus " + result : result;
    }

    public static String englishNumber(long n) {
        if (n == 0) {
            return englishOnes[0];
        }
        String result = "";
        for (int scale = 0; n > 0 && scale < englishScales.length; scale++, n /= 1000) {
            int group = (int) (n % 1000);
            if (group == 0) {
                continue;
            }
            String words = englishGroup(group);
            if (scale > 0) {
                words += " " + englishScales[scale];
            }
            result = result.equals("") ? words : words + " " + result;
        }
        return result;
    }

    public static String englishGroup(int n) {
        String words = "";
        if (n >= 100) {
            words = englishOnes[n / 100] + " Hundred";
            n %= 100;
        }
        if (n == 0) {
            return words;
        }
        String rest;
        if (n < 20) {
            rest = englishOnes[n];
        } else {
            rest = englishTens[n / 10] + (n % 10 == 0 ? "" : "-" + englishOnes[n % 10]);
        }
        return words.equals("") ? rest : words + " " + rest;
    }

    /**
     * A count of a named thing: "ريال سعودي واحد", "ريالان سعوديان", "ثلاثة ريالات سعودية",
     * "أحد عشر ريالاً سعودياً", "مائة ريال سعودي".
     */
    public static String arabicCount(long n, String singular, String dual, String plural, String accusative) {
        if (n == 0) {
            return "صفر " + singular;
        }
        boolean feminine = isFeminine(singular);
        if (n == 1) {
            return singular + " " + (feminine ? "واحدة" : "واحد");
        }
        if (n == 2) {
            return dual;
        }
        return arabicNumber(n, feminine) + " " + arabicNameForm(n, singular, plural, accusative);
    }

    public static String arabicNameForm(long n, String singular, String plural, String accusative) {
        int lastTwo = (int) (n % 100);
        if (lastTwo >= 3 && lastTwo <= 10) {
            return plural;
        } else if (lastTwo >= 11) {
            return accusative;
        }
        return singular;
    }

    public static boolean isFeminine(String name) {
        String first = name.trim().split(" ")[0];
        return first.endsWith("ة");
    }

    /**
     * The number in words; feminine is the gender of the counted name.
     */
    public static String arabicNumber(long n, boolean feminine) {
        String result = "";
        int scale = 0;
        long rest = n;
        while (rest > 0 && scale <= arabicScales.length) {
            int group = (int) (rest % 1000);
            rest /= 1000;
            if (group != 0) {
                String words;
                if (scale == 0) {
                    words = arabicGroup(group, feminine);
                } else {
                    String[] names = arabicScales[scale - 1];
                    if (group == 1) {
                        words = names[0];
                    } else if (group == 2) {
                        words = names[1];
                    } else {
                        // The scale names are masculine.
                        words = arabicGroup(group, false) + " " + arabicNameForm(group, names[0], names[2], names[3]);
                    }
                }
                result = result.equals("") ? words : words + " و" + result;
            }
            scale++;
        }
        return result;
    }

    public static String arabicGroup(int n, boolean feminine) {
        String[] units = feminine ? arabicUnitsFeminine : arabicUnitsMasculine;
        String words = arabicHundreds[n / 100];
        n %= 100;
        String rest = "";
        if (n >= 1 && n <= 10) {
            rest = units[n];
        } else if (n == 11) {
            rest = feminine ? "إحدى عشرة" : "أحد عشر";
        } else if (n == 12) {
            rest = feminine ? "اثنتا عشرة" : "اثنا عشر";
        } else if (n >= 13 && n <= 19) {
            rest = units[n % 10] + (feminine ? " عشرة" : " عشر");
        } else if (n >= 20) {
            int unit = n % 10;
            rest = arabicTens[n / 10];
            if (unit == 1) {
                rest = (feminine ? "إحدى" : "واحد") + " و" + rest;
            } else if (unit > 1) {
                rest = units[unit] + " و" + rest;
            }
        }
        if (words.equals("")) {
            return rest;
        }
        return rest.equals("") ? words : words + " و" + rest;
    }
}
