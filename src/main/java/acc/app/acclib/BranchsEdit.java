/*
 * Branch picker bound to Branchs, with two optional label views a screen may set. getLabel picks
 * labelText first, then nameView, then the inherited labelView. clearValue and reset both clear
 * the choice, and init, setOwner and setup all call setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a branch of the company (Branchs).
 */
public class BranchsEdit extends GuidEdit {
    public TextView labelText;
    public TextView nameView;

    public BranchsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Branchs";
    }

    @Override
    public TextView getLabel() {
        // For example, with only nameView set the label is nameView; with neither field set it
        // falls back to labelView.
        return labelText != null ? labelText : nameView != null ? nameView : labelView;
    }

    public void clearValue() {
        clear();
    }

    public void reset() {
        clear();
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void setOwner(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
