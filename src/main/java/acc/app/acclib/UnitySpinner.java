package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

import com.taldavik.menu.R;

/**
 * Unit of a material, by index: 0 the first unit (Unity) to 4 the fifth (Unit5).
 */
public class UnitySpinner extends IndexSpinner {
    public static final int[] UNITS = {R.string.unit_1, R.string.unit_2, R.string.unit_3, R.string.unit_4, R.string.unit_5};

    public UnitySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseActivity owner) {
        setItemsByNumber(owner, null, UNITS);
    }

    public void setup(BaseActivity owner) {
        init(owner);
    }
}
