/*
 * Picks a user: the constructor points the inherited GuidEdit lookup at the Users table, and
 * bindActivity, load and setOwner each just hand the activity to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a user (Users).
 */
public class UsersEdit extends GuidEdit {

    public UsersEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Users";
    }

    public void bindActivity(BaseActivity activity) {
        setActivity(activity);
    }

    public void load(BaseActivity activity) {
        setActivity(activity);
    }

    public void setOwner(BaseActivity activity) {
        setActivity(activity);
    }
}
