/*
 * Address picker bound to the Addy table. reset clears the choice, while attach and setup both
 * just hand the activity to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of an address (Addy).
 */
public class AddyEdit extends GuidEdit {

    public AddyEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Addy";
    }

    public void reset() {
        clear();
    }

    public void attach(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
