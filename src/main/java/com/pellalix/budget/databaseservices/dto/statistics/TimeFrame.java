/*
 * Start and end DateTime bounds, either of which may be null.
 */
package com.pellalix.budget.databaseservices.dto.statistics;

import org.joda.time.DateTime;

public class TimeFrame {
    public DateTime start;
    public DateTime end;
}
