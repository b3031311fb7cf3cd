/*
 * Loads, once at construction, each currency marked IsView together with its rate on the given
 * date, in Number order, and serves them to the text-row list as "name: rate" lines. Errors are
 * logged under one code and the cursor is closed in every case.
 */
package app;

import acc.app.accapp.ExchangeCurrencies;

import account.db.arbdatabase.AppDatabase;

import app.main.AppSettings;
import app.main.TextRowAdapter;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The shown currencies with their rate on a date: the last bulletin rate on or before it, else the
 * currency's own rate. Built off the UI thread, attached on it.
 */
public final class RatesAdapter extends TextRowAdapter {

    public static final class RateRow {
        public String guid;
        public String name;
        public double rate;
    }

    public final ExchangeCurrencies activity;
    public RateRow[] items = new RateRow[0];

    public RatesAdapter(ExchangeCurrencies activity, String date) {
        super(activity);
        this.activity = activity;
        ArbDbCursor c = null;
        try {
            // For each currency the subquery finds its latest bulletin date on or before date and
            // takes the highest CurrencyVal on that day; with no such bulletin, coalesce falls
            // back to Currency.CurrencyVal. E.g. bulletins on the 1st (2.0) and the 10th (2.5)
            // with date the 5th give 2.0.
            c = AppDatabase.getDb().rawQuery(" select Currency.GUID, Currency." + AppDatabase.getNameField() + " as Name, "
                    + " coalesce((select max(b.CurrencyVal) from CurrencyBulletin b where b.CurrencyGUID = Currency.GUID "
                    + " and b.Date = (select max(b2.Date) from CurrencyBulletin b2 "
                    + " where b2.CurrencyGUID = Currency.GUID and b2.Date <= ?)), Currency.CurrencyVal) as Rate "
                    + " from Currency where Currency.IsView = 1 order by Currency.Number ", date);
            // The array is sized from the row count before reading, and i < items.length keeps the
            // loop inside it if the cursor yields more rows.
            items = new RateRow[c.getCountRow()];
            int i = 0;
            for (c.moveToFirst(); !c.isAfterLast() && i < items.length; c.moveToNext()) {
                RateRow row = new RateRow();
                row.guid = c.getGuid("GUID");
                row.name = c.getStr("Name");
                row.rate = c.getDouble("Rate");
                items[i++] = row;
            }
        } catch (Exception e) {
            ArbGlobal.addError("Acc1220", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc1220", e);
                }
            }
        }
    }

    @Override
    public Object[] getRows() {
        return items;
    }

    @Override
    public String getRowText(int position) {
        return items[position].name + ": " + AppSettings.formatAmount(items[position].rate, true);
    }
}
