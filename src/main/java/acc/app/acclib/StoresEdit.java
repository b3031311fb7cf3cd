/*
 * Binds a GuidEdit to the Stores table and lets a screen supply nameText or textView as the
 * caption. It offers four method names for the same call to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a store (Stores).
 */
public class StoresEdit extends GuidEdit {
    public TextView nameText;
    public TextView textView;

    public StoresEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Stores";
    }

    @Override
    public TextView getLabel() {
        // nameText is preferred over textView, and labelView is used only when both are null.
        return nameText != null ? nameText : textView != null ? textView : labelView;
    }

    /**
     * init, initDefault, setOwner and setup all do the same thing; initDefault does nothing beyond
     * setActivity.
     */
    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void initDefault(BaseActivity activity) {
        setActivity(activity);
    }

    public void setOwner(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
