package acc.app.accapp;

import app.main.AppSettings;

import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import com.taldavik.menu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Attendance (PermanenceReport): the punches of each employee, in time order, are paired in and
 * out; a pair must fall on one day, or within 24 hours for a shift system of 24 hours. Each
 * employee's day becomes one row: first in (TimeBegin), last out (TimeEnd), the paired time
 * (Hours, h:mm), the shift's hours (HoursDay) and the difference (Balance), under the employee's
 * name, its date as the row's note.
 */
public class PermanencePreview extends ReportPreview {

    // Columns of PermanenceReport's query.
    public static final int NAME = 1, DATE = 2, DATE_TIME = 3, TIME_BEGIN = 4, TIME_END = 5, HOURS = 6,
            HOURS_DAY = 7, BALANCE = 8, IS_24_HOURS = 10, EMPLOYEE = 12;

    public static long parseMinutes(String dateTime) {
        try {
            String text = dateTime.length() > 16 ? dateTime.substring(0, 16) : dateTime;
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(text);
            return date.getTime() / 60000L;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Minutes as h:mm, e.g. 90 gives 1:30 and -45 gives -0:45.
     */
    public static String formatMinutes(long minutes) {
        String sign = minutes < 0 ? "-" : "";
        long value = Math.abs(minutes);
        return sign + (value / 60) + ":" + String.format(Locale.US, "%02d", value % 60);
    }

    /**
     * The rows of the days: for each, the index of its first punch, its last out, its minutes.
     */
    public static ArrayList<long[]> pairPunches(String[][] cells) {
        ArrayList<long[]> days = new ArrayList<long[]>();
        int rows = cells.length == 0 ? 0 : cells[0].length;
        int i = 0;
        while (i < rows) {
            long in = parseMinutes(cells[DATE_TIME][i]);
            String day = AppSettings.truncateDate(cells[DATE][i]);
            boolean is24 = ArbConvert.StrToBool(cells[IS_24_HOURS][i]);
            long[] current = days.isEmpty() ? null : days.get(days.size() - 1);
            // A day row is found by its first punch: same employee and same date.
            if (current == null || !cells[EMPLOYEE][(int) current[0]].equals(cells[EMPLOYEE][i])
                    || !AppSettings.truncateDate(cells[DATE][(int) current[0]]).equals(day)) {
                current = new long[]{i, -1, 0};
                days.add(current);
            }
            int next = i + 1;
            if (next < rows && cells[EMPLOYEE][next].equals(cells[EMPLOYEE][i])) {
                long out = parseMinutes(cells[DATE_TIME][next]);
                boolean sameDay = AppSettings.truncateDate(cells[DATE][next]).equals(day);
                if (in >= 0 && out >= in && (sameDay || (is24 && out - in <= 24 * 60))) {
                    current[1] = next;
                    current[2] += out - in;
                    i += 2;
                    continue;
                }
            }
            i++;
        }
        return days;
    }

    @Override
    public final void fillReport(ReportData p) {
        try {
            ArrayList<long[]> days = pairPunches(p.cells);
            String[][] cells = new String[p.cells.length][days.size()];
            long totalMinutes = 0;
            long totalBalance = 0;
            for (int d = 0; d < days.size(); d++) {
                int first = (int) days.get(d)[0];
                int last = (int) days.get(d)[1];
                long minutes = days.get(d)[2];
                for (int c = 0; c < cells.length; c++) {
                    cells[c][d] = p.cells[c][first];
                }
                long required = Math.round(ArbConvert.StrToDouble(p.cells[HOURS_DAY][first]) * 60);
                cells[DATE][d] = AppSettings.truncateDate(p.cells[DATE][first]);
                cells[TIME_BEGIN][d] = AppSettings.extractTime(p.cells[DATE_TIME][first]);
                cells[TIME_END][d] = last == -1 ? "" : AppSettings.extractTime(p.cells[DATE_TIME][last]);
                cells[HOURS][d] = formatMinutes(minutes);
                cells[HOURS_DAY][d] = formatMinutes(required);
                cells[BALANCE][d] = formatMinutes(minutes - required);
                totalMinutes += minutes;
                totalBalance += minutes - required;
            }
            ReportData.ReportRow[] links = p.items;
            p.cells = cells;
            p.initRows(days.size());
            for (int d = 0; d < days.size(); d++) {
                int first = (int) days.get(d)[0];
                p.items[d] = links[first];
                p.items[d].label = cells[NAME][d];
                p.items[d].note = cells[DATE][d];
            }
            setFooter(0, getLang(R.string.working_hours) + ": " + formatMinutes(totalMinutes));
            setFooter(1, getLang(R.string.balance) + ": " + formatMinutes(totalBalance));
        } catch (Exception ex) {
            ArbGlobal.addError("Acc782", ex);
        }
    }
}
