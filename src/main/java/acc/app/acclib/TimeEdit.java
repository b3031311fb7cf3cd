/*
 * Holds a time of day in the public hour and minute fields and shows it as two-digit "HH:mm" text.
 * setNow, both string setters and the picker all end in setTime(int,int), which writes both fields
 * and then the text. The constructor and setupTime start the field at the device's current time. A
 * click opens a 24-hour TimePickerDialog that starts at the held time. getDateTime joins a date's
 * first ten characters with that time and ":00" seconds.
 */
package acc.app.acclib;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TextInputField;

import arb.mhm.arbstandard.ArbCompatEditText;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time-of-day field ("HH:mm", 24 hours): a click opens a time picker.
 */
public class TimeEdit extends ArbCompatEditText implements TextInputField {
    public BaseActivity activity;
    public int hour;
    public int minute;

    public TimeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without focus no keyboard opens, so the click and its picker are the way the user
        // changes the value.
        setFocusable(false);
        setCursorVisible(false);
        setNow();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showPicker();
            }
        });
    }

    public void setupTime(BaseActivity activity) {
        this.activity = activity;
        setNow();
    }

    public void initTime(BaseActivity activity) {
        setupTime(activity);
    }

    public void setNow() {
        Calendar now = Calendar.getInstance();
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    public void resetTime() {
        setNow();
    }

    /**
     * Nothing checks the range: setTime(25, 70) stores both values and shows "25:70".
     */
    public void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        setText(getTime());
    }

    /**
     * Takes "HH:mm" with optional seconds; unreadable text leaves the time as it was.
     */
    public void setTime(String time) {
        try {
            String text = time.trim();
            // The hour comes from characters 0-1 and the minute from 3-4, so "09:05:30" gives 9
            // and 5. Null, short or non-numeric text throws, is logged, and leaves the fields and
            // text unchanged.
            setTime(Integer.parseInt(text.substring(0, 2)), Integer.parseInt(text.substring(3, 5)));
        } catch (Exception e) {
            ArbGlobal.addError("Acc905", e);
        }
    }

    /**
     * Takes the time of day of "yyyy-MM-dd HH:mm[:ss]".
     */
    public void setDate(String dateTime) {
        // Sixteen characters is the length of "yyyy-MM-dd HH:mm"; from index 11 on only "HH:mm"
        // and any seconds remain.
        if (dateTime != null && dateTime.trim().length() >= 16) {
            setTime(dateTime.trim().substring(11));
        }
    }

    public String getTime() {
        // Locale.US keeps ASCII digits on any device, and %02d pads, so 7 and 5 become "07:05".
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * The day of date ("yyyy-MM-dd", any time part dropped) at this time.
     */
    public String getDateTime(String date) {
        String day = date.trim();
        // Keeps just "yyyy-MM-dd" when a time part follows; a shorter string is used as it is.
        if (day.length() > 10) {
            day = day.substring(0, 10);
        }
        return day + " " + getTime() + ":00";
    }

    public String getStartDateTime(String date) {
        return getDateTime(date);
    }

    public String getEndDateTime(String date) {
        return getDateTime(date);
    }

    public final void showPicker() {
        // A disabled field opens no dialog.
        if (!isEnabled()) {
            return;
        }
        try {
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public final void onTimeSet(TimePicker view, int pickedHour, int pickedMinute) {
                    setTime(pickedHour, pickedMinute);
                }
            }, hour, minute, true).show();
        } catch (Exception e) {
            ArbGlobal.addError("Acc906", e);
        }
    }
}
