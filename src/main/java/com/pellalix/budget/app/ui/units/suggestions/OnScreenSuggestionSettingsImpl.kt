/*
 * Keeps a suggestion's state in a SettingMap and decides from it whether the hint may appear. The
 * recording methods update timestamps or counters and then save the map; needShow only reads it.
 */
package com.pellalix.budget.app.ui.units.suggestions

import com.pellalix.budget.common.util.TimeUnits
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap

private const val MAX_INTERACTIONS_COUNT = 3
private val AFTER_INTERACTION_INTERVAL: Long = TimeUnits.days(5)
private val AFTER_SHOW_INTERVAL: Long = TimeUnits.hours(1)

private const val IS_USED = "is_used"
private const val LAST_INTERACTION_TIME = "last_interaction_time"
private const val LAST_SHOW_TIME = "last_show_time"
private const val COUNT_INTERACTIONS = "count_interactions"



class OnScreenSuggestionSettingsImpl
internal constructor(
		private val map: SettingMap
): OnScreenSuggestionSettings {

	// A key with no stored values reads as zeros and passes every check. For example, after a hide
	// at time T the count is 1 and the hint stays blocked until T plus 5 days; after 3
	// interactions or any use it never shows again.
	override fun needShow(): Boolean {
		if (map.getBoolean(IS_USED, false)) {
			return false
		}

		val interactionsCount = map.getInt(COUNT_INTERACTIONS, 0)
		if (interactionsCount >= MAX_INTERACTIONS_COUNT) {
			return false
		}

		val lastInteractionTime = map.getLong(LAST_INTERACTION_TIME, 0)
		if (lastInteractionTime + AFTER_INTERACTION_INTERVAL > System.currentTimeMillis()) {
			return false
		}

		val lastShowTime = map.getLong(LAST_SHOW_TIME, 0)
		// Any display recorded within the last hour blocks another one.
		if (lastShowTime + AFTER_SHOW_INTERVAL > System.currentTimeMillis()) {
			return false
		}

		return true
	}


	override fun setShown() {
		map.set(LAST_SHOW_TIME, System.currentTimeMillis())
		map.save()
	}


	// This does not save the map, so callers save afterwards.
	private fun interaction() {
		val count = map.getInt(COUNT_INTERACTIONS, 0)
		map.set(COUNT_INTERACTIONS, count + 1)
		map.set(LAST_INTERACTION_TIME, System.currentTimeMillis())
	}


	override fun setHidden() {
		interaction()
		map.save()
	}


	override fun setUsed() {
		interaction()
		map.set(IS_USED, true)
		map.save()
	}

}
