/*
 * Turns Joda LocalDate values into display text built from localized month and weekday string
 * resources, and builds dates and times from picker values. The pattern overload of formatDate and
 * formatBasicInterval compose the day, month and year pieces from the single-field getters. The
 * deprecated picker methods chain a DatePickerDialog into a TimePickerDialog and deliver the
 * combined DateTime to a DateTimePickerListener. The Context arguments serve to look up string
 * resources or to show dialogs.
 */
package com.pellalix.budget.app.utils.time;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pellalix.budget.R;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DateUtil {

    /**
     * Indexed by Joda month minus one, so month 1 reads index 0 and month 12 reads index 11.
     */
    private static final int[] MONTH_NAMES = new int[]{
    R.string.Month_January,
            R.string.Month_February,
            R.string.Month_March,
            R.string.Month_April,
            R.string.Month_May,
            R.string.Month_June,
            R.string.Month_July,
            R.string.Month_August,
            R.string.Month_September,
            R.string.Month_October,
            R.string.Month_November,
            R.string.Month_December
    };

    /**
     * Ordered Monday first to match Joda's day-of-week numbers 1 (Monday) to 7 (Sunday), read at
     * index day - 1.
     */
    private static final int[] DAYS_OF_WEEK = new int[]{
    R.string.Day_Monday,
            R.string.Day_Tuesday,
            R.string.Day_Wednesday,
            R.string.Day_Thursday,
            R.string.Day_Friday,
            R.string.Day_Saturday,
            R.string.Day_Sunday
    };

    public static String getFormatDayOfMonth(Context context, LocalDate date) {
        return Integer.toString(date.getDayOfMonth());
    }

    public static String getFormatMonth(Context context, LocalDate date) {
        final int month = date.getMonthOfYear();
        return context.getString(MONTH_NAMES[month - 1]);
    }

    public static String getFormatDaysOfWeek(Context context, LocalDate date) {
        final int day = date.getDayOfWeek();
        return context.getString(DAYS_OF_WEEK[day - 1]);
    }

    public static String getFormatYear(Context context, LocalDate date) {
        return Integer.toString(date.getYear());
    }

    /**
     * Unlike getFormatMonth, this checks the range: a month of 0 or 13 comes back as its digits,
     * for example "13".
     */
    public static String getMonthName(Context context, int month) {
        if (month > 0 && month <= MONTH_NAMES.length) {
            return context.getString(MONTH_NAMES[month - 1]);
        } else {
            return Integer.toString(month);
        }
    }

    /**
     * Shared parts are printed once: start day 3 and end day 17 in the same month and year give "3
     * - 17, <month> <year>"; different months in one year give "3 <month> - 17 <month>, <year>";
     * different years print both dates in full.
     */
    public static String formatBasicInterval(Context context, LocalDate start, LocalDate end) {
        if (start.getYear() == end.getYear()) {
            if (start.getMonthOfYear() == end.getMonthOfYear()) {
                return formatDate(context, start, "D") + " - " + formatDate(context, end, "D")
                        + ", " + formatDate(context, start, "MY");
            } else {
                return formatDate(context, start, "DM") + " - " + formatDate(context, end, "DM")
                        + ", " + formatDate(context, start, "Y");
            }
        } else {
            return formatDate(context, start, "DMY") + " - " + formatDate(context, end, "DMY");
        }
    }

    public static String formatDate(Context context, LocalDate date) {

        // A null date yields an empty string; otherwise the result is day, month name and year
        // separated by single spaces.
        if (date == null) {
            return "";
        }

        return getFormatDayOfMonth(context, date) + " " + getFormatMonth(context, date) + " "
                + getFormatYear(context, date);
    }

    /**
     * Each character of format adds one field, with a space between fields: "DM" gives "<day>
     * <month>". An empty format gives an empty string, and any character other than D, M or Y
     * throws IllegalArgumentException.
     */
    public static String formatDate(Context context, LocalDate date, String format) {

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < format.length(); ++i) {
            if (first) {
                first = false;
            } else {
                sb.append(' ');
            }

            final char c = format.charAt(i);
            switch (c) {
                case 'D':
                    sb.append(getFormatDayOfMonth(context, date));
                    break;
                case 'M':
                    sb.append(getFormatMonth(context, date));
                    break;
                case 'Y':
                    sb.append(getFormatYear(context, date));
                    break;
                default:
                    throw new IllegalArgumentException("Can not use flags: " + format);
            }
        }
        return sb.toString();
    }

    /**
     * Calendar months are zero-based, the same as the monthOfYear passed by the DatePickerDialog
     * callback; the calendar starts at the current moment, but only its date fields are read back.
     */
    public static LocalDate dateFromValues(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        return LocalDate.fromCalendarFields(c);
    }

    public static LocalTime timeFromValues(int hour, int minute) {
        return new LocalTime(hour, minute);
    }

    public static DateTime dateTimeFromValues(LocalDate date, LocalTime time) {
        return date.toDateTime(time);
    }

    @Deprecated
    public static void pickDate(Context context, LocalDate init, DatePickerDialog.OnDateSetListener handler) {

        if (init == null) {
            init = LocalDate.now();
        }

        // DatePickerDialog takes a zero-based month, hence getMonthOfYear() - 1.
        final DatePickerDialog dialog = new DatePickerDialog(context, handler, init.getYear(), init.getMonthOfYear() - 1, init.getDayOfMonth());
        dialog.show();

    }

    @Deprecated
    public static void pickDateTime(final Context context, final DateTime init, final DateTimePickerListener listener) {

        // The hour and minute of init become the starting values of the time dialog shown once a
        // date is chosen.
        pickDate(context, init.toLocalDate(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                final LocalDate date = dateFromValues(year, monthOfYear, dayOfMonth);
                pickTime(context, date, init.getHourOfDay(), init.getMinuteOfHour(), listener);

            }
        });

    }

    @Deprecated
    private static void pickTime(Context context, final LocalDate newDate, int hour, int minute, final DateTimePickerListener listener) {

        final TimePickerDialog.OnTimeSetListener handler = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Seconds and milliseconds are zeroed, and toDateTime places the result in the
                // default time zone.
                final LocalTime time = new LocalTime(hourOfDay, minute, 0, 0);
                final DateTime newData = newDate.toDateTime(time);
                listener.onDateTimePicked(newData);
            }
        };

        // The last argument selects 24-hour display.
        final TimePickerDialog dialog = new TimePickerDialog(context, handler, hour, minute, true);
        dialog.show();

    }

}
