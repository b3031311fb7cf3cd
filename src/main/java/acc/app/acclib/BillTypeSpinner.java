package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Type of a bill pattern, by index: 0 purchases, 1 sales, 2 purchases return, 3 sales return,
 * 4 goods input, 5 goods output. 0, 3 and 4 bring goods in.
 */
public class BillTypeSpinner extends IndexSpinner {
    public static final int[] TYPES = {R.string.purchases, R.string.sales, R.string.purchases_return,
            R.string.sales_return, R.string.goods_input, R.string.goods_output};

    public BillTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseActivity owner) {
        setItemsByNumber(owner, null, TYPES);
    }
}
