/*
 * Builds and caches a display name for a date range, choosing the level of detail from the range's
 * inclusive length in days. Ranges under 24 days are named by day. For longer ranges, each edge
 * first moves up to three days inward when that places it in a neighbouring month, and the name is
 * then given by month or by year. Each branch passes format codes to DateUtil.formatDate and joins
 * the start and end labels with a dash.
 */
package com.pellalix.budget.app.utils.budgetplanformat;

import android.content.Context;

import com.pellalix.budget.app.utils.time.DateUtil;
import com.pellalix.budget.common.base.Log;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

@SuppressWarnings("WeakerAccess")
public class PlanDateInstance {

    private final Context context;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final int days;

    private String name = null;

    public PlanDateInstance(Context context, LocalDate startDate, LocalDate endDate) {
        // This form covers whole days, running from the start of the first day to the start of the
        // day after the end.
        this(context, startDate, startDate.toDateTimeAtStartOfDay(), endDate, endDate.plusDays(1).toDateTimeAtStartOfDay());
    }

    public PlanDateInstance(Context context, LocalDate startDate, DateTime startDateAccurate, LocalDate endDate, DateTime endDateAccurate) {
        // Reversed input is logged and swapped rather than rejected, so startDate never falls
        // after endDate.
        if (startDate.compareTo(endDate) > 0) {
            Log.getInstance().warning("Incorrect date order!");
            LocalDate tmpDate = endDate;
            endDate = startDate;
            startDate = tmpDate;
        }
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        // Counts both ends: a range from the 1st to the 31st of a month gives 31, and a single day
        // gives 1.
        this.days = Days.daysBetween(startDate, endDate.plusDays(1)).getDays();
    }

    public String formatName() {
        // The name is computed on the first request and then reused; the fields it depends on are
        // final.
        if (name == null) {
            name = formatNameInner();
        }
        return name;
    }

    private String formatNameInner() {
        if (days < 24) {
            return formatA();
        } else {
            // replace end date or start date
            LocalDate s = startDate;
            LocalDate e = endDate;
            // A start in the last three days of a month moves into the next month; for example, a
            // start on the 29th of a 31-day month becomes the 1st. A period that begins a little
            // early is then named after the month it mostly covers. The end moves back the same
            // way.
            if (startDate.plusDays(3).getMonthOfYear() != startDate.getMonthOfYear()) {
                s = startDate.plusDays(3);
            }
            if (endDate.minusDays(3).getMonthOfYear() != endDate.getMonthOfYear()) {
                e = endDate.minusDays(3);
            }

            if (days < 40) {
                return formatB(s, e);
            } else if (days < 500) {
                return formatC(s, e);
            } else {
                return formatD(s, e);
            }
        }
    }

    private String makeup(LocalDate date, String format) {
        return DateUtil.formatDate(context, date, format);
    }

    private String makeup(LocalDate startDate, String formatForStartDate, LocalDate endDate, String formatForEndDate) {
        return makeup(startDate, formatForStartDate) + " - " + makeup(endDate, formatForEndDate);
    }

    private String formatA() {
        // With fewer than 24 days, the same day of month at both ends can only mean the same date,
        // since that day number next repeats at least 28 days later.
        if (startDate.getDayOfMonth() == endDate.getDayOfMonth()) { // one day
            return makeup(startDate, "DMY");
        } else if (startDate.getMonthOfYear() == endDate.getMonthOfYear()) { // within this month
            return makeup(startDate, "D", endDate, "DMY");
        } else if (startDate.getYear() == endDate.getYear()) {
            return makeup(startDate, "DM", endDate, "DMY");
        } else {
            return makeup(startDate, "DMY", endDate, "DMY");
        }
    }

    private String formatB(LocalDate startDate,
                           LocalDate endDate) {
        if (startDate.getMonthOfYear() == endDate.getMonthOfYear()) {
            return makeup(startDate, "MY");
        } else if (startDate.getYear() == endDate.getYear()) {
            return makeup(startDate, "M", endDate, "MY");
        } else {
            return makeup(startDate, "MY", endDate, "MY");
        }
    }

    private String formatC(LocalDate startDate, LocalDate endDate) {
        if (startDate.getYear() == endDate.getYear()) {
            // A same-year range running from January to December, after the nudge, collapses to
            // the year alone.
            if (startDate.getMonthOfYear() == 1 && endDate.getMonthOfYear() == 12) {
                return makeup(startDate, "Y");
            } else {
                return makeup(startDate, "M", endDate, "MY");
            }
        } else {
            return makeup(startDate, "MY", endDate, "MY");
        }
    }

    private String formatD(LocalDate startDate, LocalDate endDate) {
        // like: all time, few years (year-month ~ year-month)
        if (startDate.getMonthOfYear() == 1 && endDate.getMonthOfYear() == 12) {
            return makeup(startDate, "Y", endDate, "Y");
        } else {
            return makeup(startDate, "MY", endDate, "MY");
        }
    }

}
