package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

/**
 * Type of an account card; the caller gives the texts (index = Type - 1).
 */
public class AccountTypeSpinner extends IndexSpinner {

    public AccountTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void setup(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }
}
