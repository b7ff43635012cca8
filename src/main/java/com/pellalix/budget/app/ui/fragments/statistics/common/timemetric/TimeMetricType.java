/*
 * Lists the period lengths Day, Week, Month, Quarter and Year, each with its shift options, a
 * day-count range in which it is offered, a threshold for the default choice, and names for
 * settings and serialization. Each constant supplies seekTo, while seekFirst and
 * formatIntervalName delegate to a shift, with Day using none. TimeMetricSpec drives these to
 * build intervals; the static helpers choose types by frame length or stored name.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import com.pellalix.budget.R;
import com.pellalix.budget.app.system.analytics.AnalyticsSelectable;
import com.pellalix.budget.app.ui.mvvm.dropdown.SimpleDropdownItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public enum TimeMetricType implements TimeMetricNameable, AnalyticsSelectable, SimpleDropdownItem {

    /**
     * Arguments are shifts, name resource, daysMin, daysMax, defaultDaysFrom, settings shift name
     * and serialized name; Day has neither shifts nor a settings shift name.
     */
    Day(null, R.string.TimeMetricType_Daily, 0, 100, 0, null, "day") {
        @Override
        public LocalDate seekTo(LocalDate startDate, int i) {
            return startDate.plusDays(i);
        }
    },
    Week(StartDayOfWeek.values(), R.string.TimeMetricType_Weekly, 5, 700, 60, "FirstDayOfWeek", "week") {
        @Override
        public LocalDate seekTo(LocalDate startDate, int i) {
            return startDate.plusWeeks(i);
        }
    },
    Month(StartDayOfMonth.values(), R.string.TimeMetricType_Monthly, 15, 3700, 150, "FirstDayOfMonth", "month") {
        @Override
        public LocalDate seekTo(LocalDate startDate, int i) {
            return startDate.plusMonths(i);
        }
    },
    Quarter(StartMonthOfQuarter.values(), R.string.TimeMetricType_Quarterly, 30, 10000, 1000, "QuarterScheme", "quarter") {
        @Override
        public LocalDate seekTo(LocalDate startDate, int i) {
            // Steps three months from the fixed start per index.
            return startDate.plusMonths(i * 3);
        }
    },
    Year(StartMonthOfYear.values(), R.string.TimeMetricType_Yearly, 100, 1_000_000, 1000, "FirstMonthOfYear", "year") {
        @Override
        public LocalDate seekTo(LocalDate startDate, int i) {
            return startDate.plusYears(i);
        }
    };

    /**
     * Label for the shift-less Day case; both forms give yyyy-MM-dd, so isYearNeeded does not
     * apply.
     */
    static class DayIntervalName implements IntervalName {
        final LocalDate date;

        private DayIntervalName(LocalDate date) {
            this.date = date;
        }

        @Override
        public String formatName(Context context) {
            return formatNameSpec();
        }

        @Override
        public String formatNameSpec() {
            return DateTimeFormat.forPattern("yyyy-MM-dd").print(date);
        }
    }

    /**
     * Relies on the constants being in rising defaultDaysFrom order, scanning from Year down to
     * the first threshold reached; e.g. 90 days passes Year, Quarter and Month (1000, 1000, 150)
     * and returns Week (60). Day's threshold of 0 catches any non-negative count; the final return
     * covers negative ones.
     */
    public static TimeMetricType getDefaultForDays(int daysCount) {
        TimeMetricType[] types = TimeMetricType.values();
        int i = types.length - 1;
        for (; i >= 0; i--) {
            if (types[i].defaultDaysFrom <= daysCount) {
                return types[i];
            }
        }
        return TimeMetricType.Day;
    }

    /**
     * Returns null when no name matches, including for a null argument.
     */
    public static TimeMetricType getBySerializableName(String serializableName) {
        for (TimeMetricType type : TimeMetricType.values()) {
            if (type.serializableName.equals(serializableName)) {
                return type;
            }
        }
        return null;
    }

    private final int daysMin;
    private final int daysMax;
    private final String settingsShiftName;
    private final String serializableName;

    TimeMetricType(TimeMetricShift[] timeMetricShifts, int nameResId, int daysMin, int daysMax, int defaultDaysFrom, String settingsShiftName, String serializableName) {
        this.nameResId = nameResId;
        this.daysMin = daysMin;
        this.daysMax = daysMax;
        this.defaultDaysFrom = defaultDaysFrom;
        this.settingsShiftName = settingsShiftName;
        this.serializableName = serializableName;
        // Day passes null, which getTimeMetricShifts returns as is; the other types keep an
        // unmodifiable copy of their shift values.
        if (timeMetricShifts == null) {
            this.timeMetricShifts = null;
        } else {
            List<TimeMetricShift> list = new ArrayList<>();
            for (TimeMetricShift ts : timeMetricShifts) {
                list.add(ts);
            }
            this.timeMetricShifts = Collections.unmodifiableList(list);
        }
    }

    private final List<TimeMetricShift> timeMetricShifts;

    private final int nameResId;
    private final int defaultDaysFrom;

    public String getSerializableName() {
        return serializableName;
    }

    public String getSettingsShiftName() {
        return settingsShiftName;
    }

    public List<TimeMetricShift> getTimeMetricShifts() {
        return timeMetricShifts;
    }

    @Override
    public String getName(Context context) {
        return context.getString(nameResId);
    }

    /**
     * Returns start of interval which includes given date
     */
    public LocalDate seekFirst(TimeMetricShift shift, LocalDate d) {
        // A null shift, as for Day, means every date opens its own period.
        if (shift == null) {
            return d;
        }
        return shift.seekFirst(d);
    }

    /**
     * Returns start of the i-th interval counted from the given start date
     */
    public abstract LocalDate seekTo(LocalDate startDate, int i);

    IntervalName formatIntervalName(TimeMetricShift shift, LocalDate intervalStart, boolean isYearNeeded) {
        if (shift == null) {
            return new DayIntervalName(intervalStart);
        }
        return shift.formatIntervalName(intervalStart, isYearNeeded);
    }

    /**
     * Both range ends are inclusive; e.g. 40 whole days qualifies Day, Week, Month and Quarter
     * (minimum 30) but not Year (minimum 100).
     */
    public static List<TimeMetricType> getAcceptedTypes(DateTime start, DateTime end) {
        List<TimeMetricType> list = new ArrayList<>();
        int days = Days.daysBetween(start, end).getDays();

        for (TimeMetricType timeMetricType : TimeMetricType.values()) {
            if (timeMetricType.daysMin <= days && timeMetricType.daysMax >= days) {
                list.add(timeMetricType);
            }
        }

        return list;
    }

    @Override
    public Object getUniqueSelectedId() {
        return this.name();
    }
}
