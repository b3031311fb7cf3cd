package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Kind of cost price. The bill and assembly patterns give the kinds; fill offers "none" first and
 * then the cost prices, so that index - 1 is the level and -1 none.
 */
public class PriceCostSpinner extends IndexSpinner {
    public static final int[] COST_PRICES = {R.string.default_setting, R.string.average_purchase, R.string.last_purchase};

    public PriceCostSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void initCostPrices(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void fillCostPrices(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }

    public void fill(BaseActivity owner) {
        setItemsByNumber(owner, null, COST_PRICES);
    }
}
