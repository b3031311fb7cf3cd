package acc.app.acclib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker of a job (Jobs unless the caller names another table).
 */
public class JobsEdit extends HrRecordEdit {

    public JobsEdit(Context context, AttributeSet attrs) {
        super(context, attrs, "Jobs");
    }
}
