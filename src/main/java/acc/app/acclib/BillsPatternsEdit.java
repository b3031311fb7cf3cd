/*
 * Bill pattern picker bound to BillsPatterns. reset clears the choice, and setOwner and setup both
 * just pass the activity to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a bill pattern (BillsPatterns).
 */
public class BillsPatternsEdit extends GuidEdit {

    public BillsPatternsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "BillsPatterns";
    }

    public void reset() {
        clear();
    }

    public void setOwner(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
