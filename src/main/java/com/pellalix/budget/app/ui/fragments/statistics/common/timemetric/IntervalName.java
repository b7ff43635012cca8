/*
 * Label of one interval, in a Context-based and a Context-free form.
 */
package com.pellalix.budget.app.ui.fragments.statistics.common.timemetric;

import android.content.Context;

interface IntervalName {
    String formatName(Context context);

    String formatNameSpec();
}
