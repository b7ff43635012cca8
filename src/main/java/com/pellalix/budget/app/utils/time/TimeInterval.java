/*
 * Holds a start and an end DateTime as public mutable fields.
 */
package com.pellalix.budget.app.utils.time;

import org.joda.time.DateTime;

public class TimeInterval {
    @Deprecated
    public String name;
    public DateTime startTime;

    public DateTime endTime;
}
