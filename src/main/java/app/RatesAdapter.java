package app;

import acc.app.accapp.ExchangeCurrencies;

import account.db.arbdatabase.AppDatabase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.main.AppSettings;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The shown currencies with their rate on a date: the last bulletin rate on or before it, else the
 * currency's own rate. Built off the UI thread, attached on it.
 */
public final class RatesAdapter extends BaseAdapter {

    public static final class RateRow {
        public String guid;
        public String name;
        public double rate;
    }

    public final ExchangeCurrencies activity;
    public RateRow[] items = new RateRow[0];

    public RatesAdapter(ExchangeCurrencies activity, String date) {
        this.activity = activity;
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select Currency.GUID, Currency." + AppDatabase.getNameField() + " as Name, "
                    + " coalesce((select max(b.CurrencyVal) from CurrencyBulletin b where b.CurrencyGUID = Currency.GUID "
                    + " and b.Date = (select max(b2.Date) from CurrencyBulletin b2 "
                    + " where b2.CurrencyGUID = Currency.GUID and b2.Date <= ?)), Currency.CurrencyVal) as Rate "
                    + " from Currency where Currency.IsView = 1 order by Currency.Number ", date);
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
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(activity).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        ((TextView) v.findViewById(R.id.textName)).setText(items[position].name + ": " + AppSettings.formatAmount(items[position].rate, true));
        return v;
    }
}
