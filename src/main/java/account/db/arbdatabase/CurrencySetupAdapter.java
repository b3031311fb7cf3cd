/*
 * Serves a fixed list of currency cards to a list view, one TextView per row, labelled with the
 * code and a name in the interface language. Position, item and id are the same index into the
 * items array, so the list order is the array order.
 */
package account.db.arbdatabase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The known currencies offered on the currency card, each shown as "code - name" in the
 * interface language.
 */
public final class CurrencySetupAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Each card takes the code, the Arabic name, the Latin name, the Arabic and Latin names of the
     * part, and the part's digits; for example, KWD has 3 digits and USD has 2. The 21 entries are
     * built once per adapter.
     */
    public final CurrencySetupCard[] items = {
            new CurrencySetupCard("SAR", "ريال سعودي", "Saudi Riyal", "هللة", "Halala", 2),
            new CurrencySetupCard("AED", "درهم إماراتي", "UAE Dirham", "فلس", "Fils", 2),
            new CurrencySetupCard("KWD", "دينار كويتي", "Kuwaiti Dinar", "فلس", "Fils", 3),
            new CurrencySetupCard("BHD", "دينار بحريني", "Bahraini Dinar", "فلس", "Fils", 3),
            new CurrencySetupCard("OMR", "ريال عماني", "Omani Rial", "بيسة", "Baisa", 3),
            new CurrencySetupCard("QAR", "ريال قطري", "Qatari Riyal", "درهم", "Dirham", 2),
            new CurrencySetupCard("JOD", "دينار أردني", "Jordanian Dinar", "فلس", "Fils", 3),
            new CurrencySetupCard("EGP", "جنيه مصري", "Egyptian Pound", "قرش", "Piastre", 2),
            new CurrencySetupCard("IQD", "دينار عراقي", "Iraqi Dinar", "فلس", "Fils", 3),
            new CurrencySetupCard("SYP", "ليرة سورية", "Syrian Pound", "قرش", "Piastre", 2),
            new CurrencySetupCard("LBP", "ليرة لبنانية", "Lebanese Pound", "قرش", "Piastre", 2),
            new CurrencySetupCard("YER", "ريال يمني", "Yemeni Rial", "فلس", "Fils", 2),
            new CurrencySetupCard("LYD", "دينار ليبي", "Libyan Dinar", "درهم", "Dirham", 3),
            new CurrencySetupCard("TND", "دينار تونسي", "Tunisian Dinar", "مليم", "Millime", 3),
            new CurrencySetupCard("DZD", "دينار جزائري", "Algerian Dinar", "سنتيم", "Centime", 2),
            new CurrencySetupCard("MAD", "درهم مغربي", "Moroccan Dirham", "سنتيم", "Centime", 2),
            new CurrencySetupCard("SDG", "جنيه سوداني", "Sudanese Pound", "قرش", "Piastre", 2),
            new CurrencySetupCard("TRY", "ليرة تركية", "Turkish Lira", "قرش", "Kurus", 2),
            new CurrencySetupCard("USD", "دولار أمريكي", "US Dollar", "سنت", "Cent", 2),
            new CurrencySetupCard("EUR", "يورو", "Euro", "سنت", "Cent", 2),
            new CurrencySetupCard("GBP", "جنيه إسترليني", "Pound Sterling", "بنس", "Penny", 2)
    };

    public CurrencySetupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final CurrencySetupCard getItem(int position) {
        // There is no bounds check, so a position outside 0 to 20 throws
        // ArrayIndexOutOfBoundsException.
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, which stays stable because no code here reorders the
        // array.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced with a
        // new one.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        text.setPadding(12, 12, 12, 12);
        CurrencySetupCard card = items[position];
        // The name is chosen on each call from AppGlobals.isLatinLang(), so a language change
        // shows on the next redraw. For example, position 0 reads "SAR - Saudi Riyal" when that
        // call returns true.
        text.setText(card.code + " - " + (AppGlobals.isLatinLang() ? card.latinName : card.name));
        return text;
    }
}
