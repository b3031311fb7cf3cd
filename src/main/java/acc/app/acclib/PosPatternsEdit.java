/*
 * Binds a GuidEdit to the PosPatterns table. initPatterns, setOwner and setup each make the same
 * single call to setActivity and differ only in name.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a sales pattern (PosPatterns).
 */
public class PosPatternsEdit extends GuidEdit {

    public PosPatternsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "PosPatterns";
    }

    public void initPatterns(BaseActivity activity) {
        setActivity(activity);
    }

    public void setOwner(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
