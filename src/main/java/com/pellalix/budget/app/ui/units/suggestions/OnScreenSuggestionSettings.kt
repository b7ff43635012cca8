/*
 * Declares the state a suggestion keeps: needShow decides whether the hint may appear, while
 * setShown, setHidden and setUsed record display, dismissal and use.
 */
package com.pellalix.budget.app.ui.units.suggestions

import com.pellalix.budget.common.util.TimeUnits

private const val MAX_INTERACTIONS_COUNT = 3
private val AFTER_INTERACTION_INTERVAL: Long = TimeUnits.days(5)
private val AFTER_SHOW_INTERVAL: Long = TimeUnits.hours(1)

private const val IS_USED = "is_used"
private const val LAST_INTERACTION_TIME = "last_interaction_time"
private const val LAST_SHOW_TIME = "last_show_time"
private const val COUNT_INTERACTIONS = "count_interactions"

interface OnScreenSuggestionSettings {
	fun needShow(): Boolean
	fun setShown()
	fun setHidden()
	fun setUsed()
}
