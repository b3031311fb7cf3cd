package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Kind of bills of a sales pattern, by index: 0 sales, 1 sales return.
 */
public class PosTypeMergeSpinner extends IndexSpinner {

    public PosTypeMergeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(BaseActivity owner) {
        setItemsByNumber(owner, null, new int[]{R.string.sales, R.string.sales_return});
    }
}
