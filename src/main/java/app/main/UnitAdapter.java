package app.main;

import account.db.arbdatabase.AppDatabase;
import account.db.arbdatabase.CurrencyRecord;
import account.db.arbdatabase.DbOptions;
import account.db.arbdatabase.HoldNames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbsqlserver.ArbSQLGlobal;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

/**
 * The units of a material for a unit spinner: the base unit (factor 1) and each of Unit2..Unit5
 * that has a name. Each unit carries its index (type), factor (rate), barcode (code) and its price
 * in the price column priceColumn (Price, Price2 .. Price5 of that kind); the material's currency
 * comes with it. defaultIndex and selectedIndex are the position of the material's default unit.
 */
public final class UnitAdapter extends BaseAdapter implements SpinnerAdapter {
    public final Context context;
    public CurrencyRecord[] units = new CurrencyRecord[0];
    public int count = 0;
    public int defaultIndex = 0;
    public int selectedIndex = 0;
    public String currencyGuid = AppContext.ZERO_GUID;
    public double currencyValue = 1;
    public String fromCode = AppContext.ZERO_GUID;
    public double toCode = 1;

    /**
     * priceColumn names the kind of price; a price list GUID or "" takes the price shown on the
     * display screens. The last argument (the store or cost centre of the line) does not change the
     * units.
     */
    public UnitAdapter(Context context, String materialGuid, String priceColumn, String lineGuid) {
        this.context = context;
        String column = priceColumn == null || priceColumn.equals("") || ArbSQLGlobal.isValueGUID(priceColumn)
                ? (String) HoldNames.names[DbOptions.indexPriceScreen] : priceColumn;
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select * from Materials where GUID = ? ", materialGuid);
            if (c.isAfterLast()) {
                return;
            }
            CurrencyRecord[] list = new CurrencyRecord[5];
            int defUnit = c.getInt("DefUnit");
            for (int i = 0; i < 5; i++) {
                String suffix = i == 0 ? "" : Integer.toString(i + 1);
                String name = i == 0 ? c.getStr("Unity") : c.getStr("Unit" + suffix);
                if (i > 0 && name.trim().equals("")) {
                    continue;
                }
                CurrencyRecord unit = new CurrencyRecord();
                unit.name = name;
                unit.type = i;
                unit.rate = i == 0 ? 1 : c.getDouble("Unit" + suffix + "Fact");
                unit.code = c.getStr("Barcode" + suffix);
                unit.amount = c.isFieldFound(column + suffix) ? c.getDouble(column + suffix) : 0;
                if (i == defUnit) {
                    defaultIndex = count;
                }
                list[count++] = unit;
            }
            units = new CurrencyRecord[count];
            System.arraycopy(list, 0, units, 0, count);
            selectedIndex = defaultIndex;
            currencyGuid = c.getGuid("CurrencyGUID");
            currencyValue = c.getDouble("CurrencyVal");
            if (currencyValue == 0) {
                currencyValue = 1;
            }
            fromCode = currencyGuid;
            toCode = currencyValue;
        } catch (Exception e) {
            ArbGlobal.addError("Acc510", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc510", e);
                }
            }
        }
    }

    /**
     * The factor of the unit at position, 1 outside the list.
     */
    public final double getRate(int position) {
        return position >= 0 && position < count ? units[position].rate : 1;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return units[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.arb_db_box_adapter, parent, false);
        }
        ((TextView) v.findViewById(R.id.textName)).setText(units[position].name);
        return v;
    }
}
