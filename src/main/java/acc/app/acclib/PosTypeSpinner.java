package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Type of a sales pattern, by index: 0 touch sales, 1 sales list.
 */
public class PosTypeSpinner extends IndexSpinner {

    public PosTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(BaseActivity owner) {
        setItemsByNumber(owner, null, new int[]{R.string.touch_sales, R.string.sales});
    }
}
