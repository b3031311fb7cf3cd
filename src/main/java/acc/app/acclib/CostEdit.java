/*
 * Binds a GuidEdit to the Cost table in its constructor and returns whereClause from getFilter.
 * The init, initDefault, attach and setup methods each pass the screen to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BaseActivity2;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a cost center (Cost). whereClause limits the cost centers offered.
 */
public class CostEdit extends GuidEdit {
    public String whereClause = "";

    public CostEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Cost";
    }

    @Override
    public String getFilter() {
        // whereClause goes to the base class as it stands, with no trimming or wrapping.
        return whereClause;
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void initDefault(BaseActivity activity) {
        setActivity(activity);
    }

    public void attach(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity2 owner) {
        // The owner is cast to BaseActivity, so an owner that is not a BaseActivity throws
        // ClassCastException here.
        setActivity((BaseActivity) owner);
    }
}
