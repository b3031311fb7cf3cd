package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

import arb.mhm.arbsqlserver.ArbDbSQL;

/**
 * Picker of a type of appointment (TypeApp unless the caller names another table). isReadOnly
 * makes it read-only when loaded. userGuid and branchGuid tell the user and branch the screen
 * works for.
 */
public class TypeAppointmentsEdit extends GuidEdit {
    public Object userGuid;
    public Object branchGuid;
    public boolean isReadOnly = false;

    public TypeAppointmentsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "TypeApp";
    }

    public void setAllowNew(boolean allowNew) {
        this.allowNew = allowNew;
    }

    public void load(BaseActivity activity, ArbDbSQL database) {
        this.database = database;
        setActivity(activity);
        if (isReadOnly) {
            setReadOnly();
        }
    }
}
