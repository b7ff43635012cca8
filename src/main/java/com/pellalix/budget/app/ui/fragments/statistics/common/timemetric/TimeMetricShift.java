/*
 * Rule for where each interval of a metric begins, how intervals are labelled, and how the choice
 * is shown and stored.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

import org.joda.time.LocalDate;

public interface TimeMetricShift extends TimeMetricNameable {
    LocalDate seekFirst(LocalDate startPoint);

    String getSettingsName(Context context);

    String getSettingsStoreName();

    IntervalName formatIntervalName(LocalDate intervalStart, boolean isYearNeeded);

}
