package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.BaseActivity2;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of an account (Accounts). hold1Field and hold2Field name columns read with the account
 * into getHold1() and getHold2().
 */
public class AccountsEdit extends GuidEdit {
    public TextView nameText;
    public String hold1Field = "";
    public String hold2Field = "";
    /**
     * Kept for the screen that sets it; the edit itself does not read it.
     */
    public String viewType = "";

    public AccountsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Accounts";
    }

    @Override
    public TextView getLabel() {
        return nameText != null ? nameText : labelView;
    }

    @Override
    public String getHoldField(int index) {
        if (index == 0) {
            return hold1Field;
        }
        if (index == 1) {
            return hold2Field;
        }
        return "";
    }

    /**
     * The account a report is filtered by: the chosen one or the all-zero GUID.
     */
    public String getReportGUID() {
        return getGUID();
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void initFace(BaseActivity activity) {
        setActivity(activity);
    }

    public void setOwner(BaseActivity activity) {
        setActivity(activity);
    }

    /**
     * Only accounts matching the condition where are offered.
     */
    public void init(BaseActivity activity, String where) {
        filter = where;
        setActivity(activity);
    }

    public void initWhere(BaseActivity activity, String where) {
        init(activity, where);
    }

    public void initWithCondition(BaseActivity activity, String where) {
        init(activity, where);
    }

    public void initWithFilter(BaseActivity activity, String where) {
        init(activity, where);
    }

    public void setup(BaseActivity2 owner) {
        setActivity((BaseActivity) owner);
    }
}
