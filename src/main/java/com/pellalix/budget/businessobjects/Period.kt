/*
 * Holds a start and end time and counts the whole days between them with Joda-Time.
 */
package com.pellalix.budget.businessobjects

import org.joda.time.DateTime
import org.joda.time.Days

data class Period(val start: DateTime, val end: DateTime) {
  val daysBetween: Int
    get() = Days.daysBetween(start, end).days
}
