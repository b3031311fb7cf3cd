package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbSQL;

import com.taldavik.menu.R;

/**
 * Chart of the parts (Parts over ParentGUID), opened from the parts card; a touch opens the
 * part's card.
 */
public class ChartParts extends ChartAccounts {

    @Override
    public String getTableName() {
        return "Parts";
    }

    @Override
    public Class<?> getCardClass() {
        return CardParts.class;
    }

    @Override
    public int getTitleId() {
        return R.string.chart_parts;
    }

    @Override
    public ArbDbSQL getSql() {
        return AppDatabase.getDb();
    }
}
