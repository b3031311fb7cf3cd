/*
 * Binds a GuidEdit to the restaurant's Tables table; setScreen is its only setup method and passes
 * the screen on to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a table of the restaurant (Tables).
 */
public class TablesEdit extends GuidEdit {

    public TablesEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Tables";
    }

    public void setScreen(BaseActivity activity) {
        setActivity(activity);
    }
}
