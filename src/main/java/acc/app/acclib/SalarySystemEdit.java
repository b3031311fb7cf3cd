package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker of a salary system (SalarySystems unless the caller names another table).
 */
public class SalarySystemEdit extends HrRecordEdit {

    public SalarySystemEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "SalarySystems");
    }
}
