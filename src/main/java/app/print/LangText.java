/*
 * Translates report text through two lazily built, cached ArbLang instances. translateOrDefault
 * works from the selected language index, falling back to DbOptions.lastIndex when it is -1, and
 * hands off to AppDatabase.translate when that index equals lastIndex. translateLocal always uses
 * DbOptions.sessionIndex. Each instance is built on first use and kept in a static field, so later
 * changes to the indexes do not reload it.
 */
package app.print;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.DbConfig;
import account.db.arbdatabase.DbOptions;

import arb.mhm.arbactivity.ArbLang;
import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;
import arb.mhm.arbstandard.ArbInfo;

public final class LangText {

    public static ArbLang primaryLang;
    public static ArbLang secondaryLang;

    public static String translateOrDefault(String text) {
        int langIndex = DbOptions.selectedIndex;
        if (langIndex == -1) {
            langIndex = DbOptions.lastIndex;
        }
        if (langIndex == DbOptions.lastIndex) {
            return AppDatabase.translate(text);
        } else {
            if (primaryLang == null) {
                DbConfig activity = AppDatabase.activity;
                langIndex = DbOptions.selectedIndex;
                if (langIndex == -1) {
                    langIndex = DbOptions.lastIndex;
                }
                try {
                    primaryLang = new ArbLang(activity);
                    int langEn = ArbFile.getRawID(activity, "lang_en");
                    int langAr = ArbFile.getRawID(activity, "lang_ar");
                    int langIndex2 = ArbInfo.getFileLang(activity, langIndex);
                    // The conversion mode follows the index: 2 or more uses EngToLat, 1 uses
                    // EngToArb, and 0 or any negative value uses None.
                    if (langIndex >= 2) {
                        primaryLang.load(langEn, langAr, langIndex2, ArbLang.TConvertType.EngToLat);
                    } else if (langIndex == 1) {
                        primaryLang.load(langEn, langAr, langIndex2, ArbLang.TConvertType.EngToArb);
                    } else {
                        primaryLang.load(langEn, langAr, langIndex2, ArbLang.TConvertType.None);
                    }
                } catch (Exception e) {
                    ArbGlobal.addError("DB067", e);
                }
            }
            if (primaryLang == null) {
                return text;
            } else {
                return AppDatabase.normalizeText(primaryLang.getLang(text));
            }
        }
    }

    public static String translateLocal(String text) {
        if (secondaryLang == null) {
            DbConfig activity = AppDatabase.activity;
            // Unlike translateOrDefault, there is no -1 fallback and no shortcut to
            // AppDatabase.translate; sessionIndex alone picks the files and the conversion mode.
            int langIndex = DbOptions.sessionIndex;
            try {
                secondaryLang = new ArbLang(activity);
                int langEn = ArbFile.getRawID(activity, "lang_en");
                int langAr = ArbFile.getRawID(activity, "lang_ar");
                int langIndex2 = ArbInfo.getFileLang(activity, langIndex);
                if (langIndex >= 2) {
                    secondaryLang.load(langEn, langAr, langIndex2, ArbLang.TConvertType.EngToLat);
                } else if (langIndex == 1) {
                    secondaryLang.load(langEn, langAr, langIndex2, ArbLang.TConvertType.EngToArb);
                } else {
                    secondaryLang.load(langEn, langAr, langIndex2, ArbLang.TConvertType.None);
                }
            } catch (Exception e) {
                ArbGlobal.addError("DB067", e);
            }
        }
        if (secondaryLang == null) {
            return text;
        } else {
            return AppDatabase.normalizeText(secondaryLang.getLang(text));
        }
    }
}
