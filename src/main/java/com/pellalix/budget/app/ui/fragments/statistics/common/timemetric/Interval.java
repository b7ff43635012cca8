/*
 * Holds one period built by TimeMetricSpec: its start and end times clipped to the requested
 * frame, the unclipped start date and a label object, which getName and toTimeFrame pass on.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import com.pellalix.budget.databaseservices.dto.statistics.TimeFrame;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Interval {
    //Inclusive
    DateTime start;

    //Exclusive
    DateTime end;

    /**
     * Start date of the whole period before clipping; the label is derived from it.
     */
    LocalDate datePoint;

    IntervalName name;

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public LocalDate getDatePoint() {
        return datePoint;
    }

    public String getName(Context context) {
        return name.formatName(context);
    }

    public TimeFrame toTimeFrame() {
        TimeFrame timeFrame = new TimeFrame();
        timeFrame.start = start;
        timeFrame.end = end;
        return timeFrame;
    }
}
