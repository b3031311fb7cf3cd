package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Price a pattern or customer uses, by index: 0 none (the default), 1 wholesale, 2 wholesale half,
 * 3 distributor, 4 export, 5 retail (Mafraq), 6 consumer, 7 the last price. The flag the callers
 * pass (false everywhere) changes nothing.
 */
public class PriceSpinner extends IndexSpinner {
    public static final int[] PRICES = {R.string.default_setting, R.string.wholesale, R.string.wholesale_half,
            R.string.distributor, R.string.export, R.string.mafraq, R.string.consumer, R.string.the_last};

    public PriceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseActivity owner, boolean flag) {
        setItemsByNumber(owner, null, PRICES);
    }

    public void setup(BaseActivity owner, boolean flag) {
        setItemsByNumber(owner, null, PRICES);
    }

    public void loadPrices(BaseActivity owner, boolean flag) {
        setItemsByNumber(owner, null, PRICES);
    }

    public void fillPrices(BaseActivity owner, boolean flag) {
        setItemsByNumber(owner, null, PRICES);
    }
}
