/*
 * Holds a span of milliseconds and reports it as whole days, truncating toward zero.
 */
package com.pellalix.budget.databaseservices.util;

import org.joda.time.DateTime;

public class IntervalMillis {
    private static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
    private final long millis;

    public IntervalMillis(long millis) {
        this.millis = millis;
    }

    public IntervalMillis(DateTime start, DateTime end) {
        // The order of start and end does not matter; 36 hours either way gives getDays() of 1.
        this.millis = Math.abs(start.getMillis() - end.getMillis());
    }

    public long getDays() {
        return millis / MILLIS_IN_DAY;
    }
}
