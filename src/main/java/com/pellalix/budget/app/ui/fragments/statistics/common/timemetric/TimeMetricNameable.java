/*
 * Anything that supplies a display name when given an Android Context.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

public interface TimeMetricNameable {
    String getName(Context context);
}
