/*
 * Describes one currency, or a weight unit by default, chosen by an integer code. It holds English
 * names for the main unit and its subunit, Arabic names in singular, dual, plural and accusative
 * forms, a decimal-place count and two flags. The constructor is the only logic: a switch on the
 * code gives every final field its value exactly once per branch. Instances cannot change after
 * construction, and two objects built from the same code hold equal values.
 */
package app.print;

/**
 * Fifteen public final fields and no methods, so the object is read directly as a fixed record of
 * names and settings.
 */
public final class CurrencyInfo {
    /**
     * @noinspection unused
     */
    public final String singularName;
    /**
     * @noinspection unused
     */
    public final String pluralName;
    /**
     * @noinspection unused
     */
    public final String subunitSingularName;
    /**
     * @noinspection unused
     */
    public final String subunitPluralName;
    /**
     * @noinspection unused
     */
    public final String arabicSingular;
    /**
     * @noinspection unused
     */
    public final String arabicDual;
    /**
     * @noinspection unused
     */
    public final String arabicPlural;
    /**
     * @noinspection unused
     */
    public final String arabicAccusative;
    /**
     * @noinspection unused
     */
    public final String arabicSubunitSingular;
    /**
     * @noinspection unused
     */
    public final String arabicSubunitDual;
    /**
     * @noinspection unused
     */
    public final String arabicSubunitPlural;
    /**
     * @noinspection unused
     */
    public final String arabicSubunitAccusative;
    /**
     * @noinspection unused
     */
    public final Byte decimalPlaces;
    /**
     * @noinspection unused
     */
    public final Boolean usesFraction;
    /**
     * @noinspection unused
     */
    public final Boolean isDecimal;

    /**
     * The switch handles codes 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12 and 13. Any other int goes to
     * the default branch, which describes grams and milligrams instead of a currency. That
     * includes 0, 6, 14 and negative values. No exception is thrown, so a bad code quietly yields
     * a weight unit.
     */
    public CurrencyInfo(final int currencyType) {
        // Arrow-form cases never fall through, so each block must assign all fifteen finals
        // itself. Java's definite-assignment check rejects the constructor if any branch,
        // including default, misses one. A new field therefore means editing every branch. Case
        // order does not matter, which is why code 3 can sit near the end.
        switch (currencyType) {
            case 1 -> {
                // decimalPlaces is a Byte. The literal 2 compiles here only because it is a
                // constant within byte range, which allows narrowing plus boxing. A computed int
                // would need an explicit cast.
                decimalPlaces = 2;
                // The flag pairs across branches are (false, true) for codes 1, 7, 8, 10, 11 and
                // 13, (true, false) for codes 3, 4, 5, 9 and 12, and (false, false) for code 2 and
                // default. No branch sets both flags to true.
                usesFraction = false;
                isDecimal = true;

                // English names come in singular and plural forms for both the unit and the
                // subunit. A caller picks between the two strings; nothing here chooses a form by
                // amount.
                singularName = "Syrian Pound";
                pluralName = "Syrian Pounds";
                subunitSingularName = "Piaster";
                subunitPluralName = "Piasteres";

                // Each Arabic string is a full phrase with the adjective already inflected for
                // that form. The singular, dual, plural and accusative entries therefore cannot be
                // built from one stem.
                arabicSingular = "ليرة سورية";
                arabicDual = "ليرتان سوريتان";
                arabicPlural = "ليرات سورية";
                // For this currency the accusative string is identical to the singular, unlike the
                // dirham, riyal and dinar branches.
                arabicAccusative = "ليرة سورية";

                arabicSubunitSingular = "قرش";
                arabicSubunitDual = "قرشان";
                arabicSubunitPlural = "قروش";
                arabicSubunitAccusative = "قرشاً";
            }

            // Code 2 uses the same English word for the singular and plural subunit.
            case 2 -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = false;

                singularName = "UAE Dirham";
                pluralName = "UAE Dirhams";
                subunitSingularName = "Fils";
                subunitPluralName = "Fils";

                arabicSingular = "درهم إماراتي";
                arabicDual = "درهمان إماراتيان";
                arabicPlural = "دراهم إماراتية";
                arabicAccusative = "درهماً إماراتياً";

                arabicSubunitSingular = "فلس";
                arabicSubunitDual = "فلسان";
                arabicSubunitPlural = "فلوس";
                arabicSubunitAccusative = "فلساً";
            }

            // Code 4 sets decimalPlaces to 3, so an amount has three digits after the point, for
            // example 1.250. Codes 2, 3 and 12 use two decimal places with their subunits.
            case 4 -> {
                decimalPlaces = 3;
                usesFraction = true;
                isDecimal = false;

                singularName = "Omani Riyal";
                pluralName = "Omani Riyals";
                subunitSingularName = "Halala";
                subunitPluralName = "Halalas";

                arabicSingular = "ريال عماني";
                arabicDual = "ريالان عمانيان";
                arabicPlural = "ريالات عمانية";
                arabicAccusative = "ريالاً عمانياً";

                arabicSubunitSingular = "هللة";
                arabicSubunitDual = "هللتان";
                arabicSubunitPlural = "هللات";
                arabicSubunitAccusative = "هللة";
            }
            // Code 5 uses identical English singular and plural strings for both the unit and the
            // subunit.
            case 5 -> {
                decimalPlaces = 3;
                usesFraction = true;
                isDecimal = false;

                singularName = "Jordanian Dinar";
                pluralName = "Jordanian Dinar";
                subunitSingularName = "Fils";
                subunitPluralName = "Fils";

                arabicSingular = "دينار أردني";
                arabicDual = "ديناران أردنيان";
                arabicPlural = "دينارات أردنية";
                arabicAccusative = "ديناراً أردنياً";

                arabicSubunitSingular = "فلس";
                arabicSubunitDual = "فلسان";
                arabicSubunitPlural = "فلوس";
                arabicSubunitAccusative = "فلساً";
            }
            // Code 7 repeats the values of code 1 except for the country adjective in each name.
            case 7 -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = true;

                singularName = "Lebanese Pound";
                pluralName = "Lebanese Pounds";
                subunitSingularName = "Piaster";
                subunitPluralName = "Piasteres";

                arabicSingular = "ليرة لبنانية";
                arabicDual = "ليرتان لبنانيتان";
                arabicPlural = "ليرات لبنانية";
                arabicAccusative = "ليرة لبنانية";

                arabicSubunitSingular = "قرش";
                arabicSubunitDual = "قرشان";
                arabicSubunitPlural = "قروش";
                arabicSubunitAccusative = "قرشاً";
            }
            // Code 8 has identical English singular and plural unit names but distinct subunit
            // names.
            case 8 -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = true;

                singularName = "Turkish lira";
                pluralName = "Turkish lira";
                subunitSingularName = "Piaster";
                subunitPluralName = "Piasteres";

                arabicSingular = "ليرة تركية";
                arabicDual = "ليرتان تركيتان";
                arabicPlural = "ليرات تركية";
                arabicAccusative = "ليرة تركية";

                arabicSubunitSingular = "قرش";
                arabicSubunitDual = "قرشان";
                arabicSubunitPlural = "قروش";
                arabicSubunitAccusative = "قرشاً";
            }
            // Code 9 has the same three decimal places and flags as code 5, with different
            // adjectives.
            case 9 -> {
                decimalPlaces = 3;
                usesFraction = true;
                isDecimal = false;

                singularName = "Iraqi Dinar";
                pluralName = "Iraqi Dinar";
                subunitSingularName = "Fils";
                subunitPluralName = "Fils";

                arabicSingular = "دينار عراقي";
                arabicDual = "ديناران عراقيان";
                arabicPlural = "دينارات عراقية";
                arabicAccusative = "ديناراً عراقياً";

                arabicSubunitSingular = "فلس";
                arabicSubunitDual = "فلسان";
                arabicSubunitPlural = "فلوس";
                arabicSubunitAccusative = "فلساً";
            }
            // For code 10, the Arabic subunit plural string equals the subunit singular.
            case 10 -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = true;

                singularName = "US Dollar";
                pluralName = "US Dollar";
                subunitSingularName = "Cent";
                subunitPluralName = "Cents";

                arabicSingular = "دولار أمريكي";
                arabicDual = "دولاران أمريكي";
                arabicPlural = "دولارات أمريكي";
                arabicAccusative = "دولار أمريكي";

                arabicSubunitSingular = "سنت";
                arabicSubunitDual = "سنتان";
                arabicSubunitPlural = "سنت";
                arabicSubunitAccusative = "سنتاً";
            }
            // Code 11's English names are the same three-letter string in both the singular and
            // the plural.
            case 11 -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = true;

                singularName = "EUR";
                pluralName = "EUR";
                subunitSingularName = "Cent";
                subunitPluralName = "Cents";

                arabicSingular = "يورو";
                arabicDual = "يوروان";
                arabicPlural = "يوروات";
                arabicAccusative = "يورو";

                arabicSubunitSingular = "سنت";
                arabicSubunitDual = "سنتان";
                arabicSubunitPlural = "سنت";
                arabicSubunitAccusative = "سنتاً";
            }
            // Code 12 shares its subunit names with codes 3 and 4 but keeps two decimal places.
            case 12 -> {
                decimalPlaces = 2;
                usesFraction = true;
                isDecimal = false;

                singularName = "Yemeni Riyal";
                pluralName = "Yemeni Riyals";
                subunitSingularName = "Halala";
                subunitPluralName = "Halalas";

                arabicSingular = "ريال يمني";
                arabicDual = "ريالان يمنيان";
                arabicPlural = "ريالات يمنية";
                arabicAccusative = "ريالاً يمنياً";

                arabicSubunitSingular = "هللة";
                arabicSubunitDual = "هللتان";
                arabicSubunitPlural = "هللات";
                arabicSubunitAccusative = "هللة";
            }
            // For code 13, the Arabic plural equals the singular, and the dual is a two-word
            // phrase rather than a single dual noun.
            case 13 -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = true;

                singularName = "Egypt Pound";
                pluralName = "Egypt Pounds";
                subunitSingularName = "Piaster";
                subunitPluralName = "Piasteres";

                arabicSingular = "جنيه مصري";
                arabicDual = "إثنان جنيه مصري";
                arabicPlural = "جنيه مصري";
                arabicAccusative = "جنيهاً مصرياً";

                arabicSubunitSingular = "قرش";
                arabicSubunitDual = "قرشان";
                arabicSubunitPlural = "قروش";
                arabicSubunitAccusative = "قرشاً";
            }
            // Code 3 appears last among the explicit cases. Its values match code 12 apart from
            // the adjectives.
            case 3 -> {
                decimalPlaces = 2;
                usesFraction = true;
                isDecimal = false;

                singularName = "Saudi Riyal";
                pluralName = "Saudi Riyals";
                subunitSingularName = "Halala";
                subunitPluralName = "Halalas";

                arabicSingular = "ريال سعودي";
                arabicDual = "ريالان سعوديان";
                arabicPlural = "ريالات سعودية";
                arabicAccusative = "ريالاً سعودياً";

                arabicSubunitSingular = "هللة";
                arabicSubunitDual = "هللتان";
                arabicSubunitPlural = "هللات";
                arabicSubunitAccusative = "هللة";
            }
            // The fallback branch keeps every final assigned for unknown codes. It uses two
            // decimal places and both flags false, the same settings as code 2.
            default -> {
                decimalPlaces = 2;
                usesFraction = false;
                isDecimal = false;

                singularName = "Gram";
                pluralName = "Grams";
                subunitSingularName = "Milligram";
                subunitPluralName = "Milligrams";

                arabicSingular = "جرام";
                arabicDual = "جرامان";
                arabicPlural = "جرامات";
                arabicAccusative = "جراماً";

                arabicSubunitSingular = "ملجرام";
                arabicSubunitDual = "ملجرامان";
                arabicSubunitPlural = "ملجرامات";
                arabicSubunitAccusative = "ملجراماً";
            }
        }
    }
}
