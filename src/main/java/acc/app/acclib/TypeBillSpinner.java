package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Type of a sales bill, by index: 0 table, 1 self service, 2 takeaway, 3 delivery. The flag the
 * callers pass changes nothing.
 */
public class TypeBillSpinner extends IndexSpinner {
    public static final int[] TYPES = {R.string.table, R.string.self_service, R.string.takeaway, R.string.delivery};

    public TypeBillSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(BaseActivity owner, boolean flag) {
        setItemsByNumber(owner, null, TYPES);
    }

    public void loadTypes(BaseActivity owner, boolean flag) {
        setup(owner, flag);
    }
}
