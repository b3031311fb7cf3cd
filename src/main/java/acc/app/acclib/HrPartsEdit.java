package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker of a part of the staff (HrParts unless the caller names another table).
 */
public class HrPartsEdit extends HrRecordEdit {

    public HrPartsEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "HrParts");
    }
}
