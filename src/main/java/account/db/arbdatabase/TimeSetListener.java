/*
 * Time picker callback that passes the chosen hour (0 to 23) and minute to TimeSettings.setTime
 * without any checks of its own.
 */
package account.db.arbdatabase;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final TimeSettings timeController;

    public TimeSetListener(TimeSettings timeController) {
        this.timeController = timeController;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
        timeController.setTime(hourOfDay, minuteOfHour);
    }
}
