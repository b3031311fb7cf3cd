package acc.app.acclib;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import account.db.arbdatabase.BaseActivity;
import account.db.arbdatabase.TextInputField;

import arb.mhm.arbstandard.ArbCompatEditText;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date field: a click opens a date picker (then a time picker with date type 1). Dates are
 * read and written as "yyyy-MM-dd", with the time as "yyyy-MM-dd HH:mm:ss". An empty field
 * reads as the app's no-date value 1989-01-01 (what a cursor gives for a null date), and setting
 * that value empties it. month is 0-based as in Calendar.
 */
public class CalendarEdit extends ArbCompatEditText implements TextInputField {
    public static final String NO_DATE = "1989-01-01";

    public BaseActivity activity;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    /**
     * 0 a date, 1 a date and time of day.
     */
    public int dateType = 0;
    public boolean isEmptyDate = false;

    public CalendarEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setCursorVisible(false);
        setToday();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showPicker();
            }
        });
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        resetDate();
    }

    public void init(BaseActivity activity) {
        setActivity(activity);
    }

    public void attach(BaseActivity activity) {
        setActivity(activity);
    }

    public void setup(BaseActivity activity) {
        setActivity(activity);
    }

    public void setupCalendar(BaseActivity activity) {
        setActivity(activity);
    }

    public void setupDate(BaseActivity activity) {
        setActivity(activity);
    }

    public void initCalendar(BaseActivity activity) {
        setActivity(activity);
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
        show();
    }

    /**
     * Today at the current time.
     */
    public void setToday() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        isEmptyDate = false;
        show();
    }

    public void resetDate() {
        setToday();
    }

    public void reset() {
        setToday();
    }

    public void clearDate() {
        isEmptyDate = true;
        show();
    }

    public void setYearMonthDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        isEmptyDate = false;
        show();
    }

    /**
     * Takes "yyyy-MM-dd" with an optional " HH:mm[:ss...]"; without a time the time stays as it
     * was. Empty text or the no-date value empties the field; unreadable text leaves it as it
     * was.
     */
    public void setDate(String date) {
        if (date == null || date.trim().equals("") || date.trim().startsWith(NO_DATE)) {
            clearDate();
            return;
        }
        try {
            String text = date.trim().replace('/', '-').replace('T', ' ');
            int newYear = Integer.parseInt(text.substring(0, 4));
            int newMonth = Integer.parseInt(text.substring(5, 7)) - 1;
            int newDay = Integer.parseInt(text.substring(8, 10));
            int newHour = hour;
            int newMinute = minute;
            if (text.length() >= 16) {
                newHour = Integer.parseInt(text.substring(11, 13));
                newMinute = Integer.parseInt(text.substring(14, 16));
            }
            year = newYear;
            month = newMonth;
            day = newDay;
            hour = newHour;
            minute = newMinute;
            isEmptyDate = false;
            show();
        } catch (Exception e) {
            ArbGlobal.addError("Acc903", e);
        }
    }

    public void setDateTime(String dateTime) {
        setDate(dateTime);
    }

    public String getDate() {
        if (isEmptyDate) {
            return NO_DATE;
        }
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public String getDateNoTime() {
        return getDate();
    }

    public String getDateTime() {
        if (isEmptyDate) {
            return NO_DATE + " 00:00:00";
        }
        return getDate() + String.format(Locale.US, " %02d:%02d:00", hour, minute);
    }

    /**
     * The first moment of the day, for the lower end of a range.
     */
    public String getDateBegin() {
        return getDate() + " 00:00:00";
    }

    /**
     * The last second of the day, for the upper end of a range.
     */
    public String getDateEnd() {
        return getDate() + " 23:59:59";
    }

    public final void show() {
        if (isEmptyDate) {
            setText("");
        } else if (dateType == 1) {
            setText(getDate() + String.format(Locale.US, " %02d:%02d", hour, minute));
        } else {
            setText(getDate());
        }
    }

    /**
     * A disabled field opens nothing; an empty one starts the picker on today.
     */
    public final void showPicker() {
        if (!isEnabled()) {
            return;
        }
        try {
            if (isEmptyDate) {
                setToday();
            }
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public final void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                    setYearMonthDay(pickedYear, pickedMonth, pickedDay);
                    if (dateType == 1) {
                        new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public final void onTimeSet(TimePicker view, int pickedHour, int pickedMinute) {
                                hour = pickedHour;
                                minute = pickedMinute;
                                show();
                            }
                        }, hour, minute, true).show();
                    }
                }
            }, year, month, day).show();
        } catch (Exception e) {
            ArbGlobal.addError("Acc904", e);
        }
    }
}
