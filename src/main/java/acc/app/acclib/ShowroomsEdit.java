/*
 * Binds a GuidEdit to the Showrooms table in its constructor; initShowrooms passes the screen on
 * to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a showroom (Showrooms).
 */
public class ShowroomsEdit extends GuidEdit {

    public ShowroomsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Showrooms";
    }

    public void initShowrooms(BaseActivity activity) {
        setActivity(activity);
    }
}
