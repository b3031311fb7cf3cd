package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * State a sales bill starts in, by index: 0 open, 1 on hold, 2 closed. The flag the callers pass
 * (true for external bills) changes nothing.
 */
public class StateBillSpinner extends IndexSpinner {

    public StateBillSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(BaseActivity owner, boolean flag) {
        setItemsByNumber(owner, null, new int[]{R.string.open, R.string.hold, R.string.close});
    }
}
