/*
 * Assembly pattern picker bound to AssemblePatterns, with Number as its code column. initAssemble
 * passes the activity and the allowNew flag to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of an assembly pattern (AssemblePatterns).
 */
public class AssemblePatternsEdit extends GuidEdit {

    public AssemblePatternsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "AssemblePatterns";
        codeField = "Number";
    }

    /**
     * The same as setActivity(activity, allowNew).
     */
    public void initAssemble(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }
}
