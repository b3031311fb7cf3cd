package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.IndexSpinner;

/**
 * Maker of a printer; the caller gives the texts.
 */
public class CompanyPrinterSpinner extends IndexSpinner {

    public CompanyPrinterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Offers the texts ids in their order; guids may be null.
     */
    public void setup(BaseActivity owner, String[] guids, int[] ids) {
        setItemsByNumber(owner, guids, ids);
    }
}
