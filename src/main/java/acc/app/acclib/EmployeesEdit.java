/*
 * Binds a GuidEdit to the Employees table in its constructor; clearValue wraps clear and setup
 * wraps setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of an employee (Employees).
 */
public class EmployeesEdit extends GuidEdit {

    public EmployeesEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Employees";
    }

    public void clearValue() {
        clear();
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
