/*
 * Binds a GuidEdit to the Parts table. getLabel lets a screen use txtInfo in place of the base
 * labelView, and the other methods wrap clear and setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a part (Parts).
 */
public class PartsEdit extends GuidEdit {
    /**
     * Null by default, in which case getLabel falls back to labelView.
     */
    public TextView txtInfo;

    public PartsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Parts";
    }

    @Override
    public TextView getLabel() {
        return txtInfo != null ? txtInfo : labelView;
    }

    public void clearValue() {
        clear();
    }

    public void initParts(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
