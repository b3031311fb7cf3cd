package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

/**
 * Type of a sales bond pattern; the caller gives the texts.
 */
public class BondPosTypeSpinner extends IndexSpinner {

    public BondPosTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void init(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }
}
