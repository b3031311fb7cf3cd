package app.main;

import account.db.arbdatabase.BaseActivity;

import arb.mhm.arbstandard.ArbGlobal;

/**
 * Answer to "adjust the price automatically?" for a returned line whose price differs from the
 * original invoice: yes gives the line the original's price, discount and extra per unit (scaled
 * to its quantity) and recalculates the totals.
 */
public final class AdjustReturnPriceListener implements BaseActivity.OnSetDBQuestion {
    public final BaseItemsAdapter adapter;
    public final int row;
    public final double price;
    public final double discPerUnit;
    public final double returnQuantity;
    public final double extraPerUnit;

    public AdjustReturnPriceListener(BaseItemsAdapter adapter, int row, double price, double discPerUnit, double returnQuantity,
                                     double extraPerUnit) {
        this.adapter = adapter;
        this.row = row;
        this.price = price;
        this.discPerUnit = discPerUnit;
        this.returnQuantity = returnQuantity;
        this.extraPerUnit = extraPerUnit;
    }

    @Override
    public final void onSetDBQuestion(int requestCode, boolean isYes) {
        if (!isYes) {
            return;
        }
        try {
            account.db.arbdatabase.InvoiceLine line = adapter.items[row];
            line.netAmount = price;
            line.grossAmount = discPerUnit * line.quantity;
            line.costPrice = 0;
            line.profitAmount = extraPerUnit * line.quantity;
            line.subtotal = 0;
            adapter.notifyDataSetChanged();
            adapter.refreshTotals();
        } catch (Exception e) {
            ArbGlobal.addError("Acc1290", e);
        }
    }
}
