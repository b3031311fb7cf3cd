package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

/**
 * Connection of a printer; the caller gives the texts.
 */
public class ContactPrinterSpinner extends IndexSpinner {

    public ContactPrinterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void setup(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }
}
