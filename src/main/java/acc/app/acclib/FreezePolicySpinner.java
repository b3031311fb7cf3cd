package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

/**
 * What to do with a date inside the freeze period; the caller gives the texts.
 */
public class FreezePolicySpinner extends IndexSpinner {

    public FreezePolicySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void setup(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }
}
