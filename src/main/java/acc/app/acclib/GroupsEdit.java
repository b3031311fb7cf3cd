/*
 * Binds a GuidEdit to the Groups table and lets a screen supply its own caption view through one
 * of four public fields. getLabel returns the first of them that is set, in a fixed order. The
 * five setup methods all pass the screen and allowNew straight to setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a group of materials (Groups).
 */
public class GroupsEdit extends GuidEdit {
    /**
     * Setting any one of these four fields replaces the base labelView as the caption that
     * getLabel returns.
     */
    public TextView nameText;
    public TextView nameView;
    public TextView textView;
    public TextView txtInfo;

    public GroupsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Groups";
    }

    @Override
    public TextView getLabel() {
        // The order is nameText, nameView, textView, txtInfo, then labelView. When two are set,
        // the earlier one wins: with both nameView and txtInfo set, nameView is returned.
        return nameText != null ? nameText : nameView != null ? nameView : textView != null ? textView : txtInfo != null ? txtInfo : labelView;
    }

    /**
     * clearGuid and clearValue both only call clear.
     */
    public void clearGuid() {
        clear();
    }

    public void clearValue() {
        clear();
    }

    /**
     * The same as setActivity(activity, allowNew).
     */
    public void init(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public void initEdit(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public void initGroups(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public void setup(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }

    public void setupGroups(BaseActivity activity, boolean allowNew) {
        setActivity(activity, allowNew);
    }
}
