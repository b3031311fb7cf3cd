package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker of a work shift (Shifts unless the caller names another table).
 */
public class ShiftsEdit extends HrRecordEdit {

    public ShiftsEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "Shifts");
    }
}
