/*
 * Formats dates and times for display with fixed year-month-day and 24-hour patterns. It also
 * builds relative and localized forms from DateUtil pieces and string resources.
 * formatPrettyDateTime reuses formatPrettyDate and formatTimeOnly. The relative forms compare
 * against the current date on each call.
 */
package com.pellalix.budget.app.utils.format;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.utils.time.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ISOAppDateTimeFormat implements AppDateTimeFormat {
    private final Context context;
    /**
     * Joda formatters are immutable, so one instance per pattern is built here and shared by every
     * call.
     */
    private final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

    public ISOAppDateTimeFormat(Context context) {
        this.context = context;
    }

    @Override
    public String formatDateTime(DateTime dateTime) {
        return formatter.print(dateTime);
    }

    @Override
    public String formatDateOnly(DateTime dateTime) {
        return dateFormatter.print(dateTime);
    }

    @Override
    public String formatTimeOnly(DateTime dateTime) {
        return timeFormatter.print(dateTime);
    }

    @Override
    public String formatLongDate(LocalDate localDate) {
        LocalDate now = LocalDate.now();
        String day = DateUtil.getFormatDayOfMonth(context, localDate);
        String month = DateUtil.getFormatMonth(context, localDate);
        String year = DateUtil.getFormatYear(context, localDate);

        // The year is left out for dates in the current year, giving month then day; otherwise it
        // is appended after a comma.
        if (localDate.getYear() == now.getYear()) {
            return month + " " + day;
        } else {
            return month + " " + day + ", " + year;
        }
    }

    @Override
    public String formatPrettyDate(LocalDate localDate) {
        LocalDate now = LocalDate.now();
        String day = DateUtil.getFormatDayOfMonth(context, localDate);
        String month = DateUtil.getFormatMonth(context, localDate);
        String year = DateUtil.getFormatYear(context, localDate);
        String daysOfWeek = DateUtil.getFormatDaysOfWeek(context, localDate);

        // Today, yesterday and tomorrow return only a resource string, and the parts computed
        // above go unused.
        if (localDate.equals(now)) {
            return context.getString(R.string.Day_Today);
        } else if (localDate.equals(now.minusDays(1))) {
            return context.getString(R.string.Day_Yesterday);
        } else if (localDate.equals(now.plusDays(1))) {
            return context.getString(R.string.Day_Tomorrow);
        }

        // Other dates give month, day and weekday, with the year in front when it differs from the
        // current year.
        if (localDate.getYear() == now.getYear()) {
            return month + " " + day + ", " + daysOfWeek;
        } else {
            return year + " " + month + " " + day + ", " + daysOfWeek;
        }
    }

    @Override
    public String formatPrettyDateTime(DateTime date) {
        String dateStr = formatPrettyDate(date.toLocalDate());
        String time = formatTimeOnly(date);
        // Joins with a comma, so today at 11:20 becomes the Today string followed by ", 11:20".
        return dateStr + ", " + time;
    }
}
