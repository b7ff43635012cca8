package com.pellalix.budget.app.utils.format;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Display formatting for dates and times; the examples show the expected output shape.
 */
public interface AppDateTimeFormat {
    /**
     * Plain forms: full date-time, date only and time only of the same value.
     */
    String formatDateTime(DateTime dateTime);

    String formatDateOnly(DateTime dateTime);

    String formatTimeOnly(DateTime dateTime);

    /**
     * Example:
     * <pre>January 11, 2018</pre>
     */
    String formatLongDate(LocalDate localDate);

    /**
     * Examples:
     * <ol>
     * <li><pre>Today</pre></li>
     * <li><pre>January 11, Fri</pre></li>
     * <li><pre>2018 January 11, Fri</pre></li>
     * </ol>
     */
    String formatPrettyDate(LocalDate localDate);

    /**
     * Examples:
     * <ol>
     * <li><pre>Today, 11:20</pre></li>
     * <li><pre>January 11, 13:50</pre></li>
     * <li><pre>2018 January 11, 10:00</pre></li>
     * </ol>
     */
    String formatPrettyDateTime(DateTime date);
}
