/*
 * Binds a GuidEdit to the Patients table in its constructor; reset wraps clear and setup wraps
 * setActivity.
 */
package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.GuidEdit;

/**
 * Picker of a patient (Patients).
 */
public class PatientsEdit extends GuidEdit {

    public PatientsEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        tableName = "Patients";
    }

    public void reset() {
        clear();
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }
}
