/*
 * When a currency is picked for an entry line, this looks up that currency's CurrencyVal by the
 * spinner's GUID and writes it, formatted, into the adapter's totalEdit field. The cursor is
 * closed in finally. A failure in the query or the close is logged under Acc702, and the field
 * keeps its text when the query fails.
 */
package app.main;

import account.db.arbdatabase.AppDatabase;

import android.view.View;
import android.widget.AdapterView;

import arb.mhm.arbsqlserver.ArbDbCursor;
import arb.mhm.arbstandard.ArbGlobal;

/**
 * The currency picked for an entry line brings its rate into the rate field.
 */
public final class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
    public final BillEditAdapter adapter;

    public CurrencySelectListener(BillEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ArbDbCursor c = null;
        try {
            c = AppDatabase.getDb().rawQuery(" select CurrencyVal from Currency where GUID = ? ", adapter.currencySpinner.getGUID());
            // If there is no row for the GUID (the cursor is already past the end),
            // adapter.defaultRate is used.
            double rate = c.isAfterLast() ? adapter.defaultRate : c.getDouble("CurrencyVal");
            // A rate of 0, from the table or from the default, is written as 1, so the field never
            // receives a zero.
            adapter.totalEdit.setText(AppSettings.formatRaw(rate == 0 ? 1 : rate, true));
        } catch (Exception e) {
            ArbGlobal.addError("Acc702", e);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ArbGlobal.addError("Acc702", e);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
