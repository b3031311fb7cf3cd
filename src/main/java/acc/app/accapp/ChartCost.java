package acc.app.accapp;

import account.db.arbdatabase.AppDatabase;

import arb.mhm.arbsqlserver.ArbDbSQL;

import com.taldavik.menu.R;

/**
 * Chart of the cost centres (Cost over ParentGUID), opened from the cost centre card; a touch opens
 * the centre's card.
 */
public class ChartCost extends ChartAccounts {

    @Override
    public String getTableName() {
        return "Cost";
    }

    @Override
    public Class<?> getCardClass() {
        return CardCost.class;
    }

    @Override
    public int getTitleId() {
        return R.string.chart_cost;
    }

    @Override
    public ArbDbSQL getSql() {
        return AppDatabase.getDb();
    }
}
