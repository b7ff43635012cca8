/*
 * Computes the current month as a Period. It runs from the first day of the month at start of day
 * to the same moment one month later, and is recomputed on every read.
 */
@file:JvmName("ThisMonthPeriodBuilderKt")

package com.pellalix.budget.app.ui.fragments.overview.utils

import com.pellalix.budget.businessobjects.Period
import org.joda.time.LocalDate

val currentMonth: Period
    get() {
        val start = LocalDate.now().withDayOfMonth(1).toDateTimeAtStartOfDay()
        val end = start.plusMonths(1)
        return Period(
            start = start,
            end = end
        )
    }
