/*
 * Builds per-key suggestion settings from user settings of type on_screen_suggestion and can reset
 * all of them at once.
 */
package com.pellalix.budget.app.ui.units.suggestions

import com.pellalix.budget.businessservices.ex.RemoteException
import com.pellalix.budget.databaseservices.service.data.UserSettingsService
import com.pellalix.budget.utils.extensions.execOrReturn
import com.pellalix.budget.utils.extensions.execOrThrowRemoteException

class OnScreenSuggestionsService
internal constructor(
		private val userSettingsService: UserSettingsService
) {

	// This fallback is returned when loading fails; its needShow is false, so no hint appears and
	// calls to record state are ignored.
	private val errorObject = object: OnScreenSuggestionSettings {
		override fun needShow() = false

		override fun setShown() {}

		override fun setHidden() {}

		override fun setUsed() {}
	}


	fun getOnScreenSuggestionSettings(key: String):OnScreenSuggestionSettings {
		return execOrReturn({
			val map =
					userSettingsService.getAsMap("on_screen_suggestion", key)
			OnScreenSuggestionSettingsImpl(
					map
			)
		}, errorObject)
	}


	@Throws(RemoteException::class)
	fun resetAllSuggestions() {
		// Passes an empty key to reset every setting of this type.
		execOrThrowRemoteException { userSettingsService.resetAllSettingsByType("on_screen_suggestion", "") }
	}

}
