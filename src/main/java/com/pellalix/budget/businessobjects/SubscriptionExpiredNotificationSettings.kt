/*
 * Remembers for each calendar day whether the subscription-expired notice was dismissed, keeping
 * the date as a yyyy-MM-dd string in the injected SettingMap. canShow compares the stored string
 * with today's, and setDismissed writes today's string and saves it, so the notice can show again
 * from the next day.
 */
package com.pellalix.budget.businessobjects

import com.pellalix.budget.databaseservices.ex.DatabaseException
import com.pellalix.budget.databaseservices.service.ifaces.SettingMap
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class SubscriptionExpiredNotificationSettings(private val settingMap: SettingMap) {

  private val dateTimeFormat: DateTimeFormatter by lazy { DateTimeFormat.forPattern("yyyy-MM-dd") }

  private fun currentDateString(): String = dateTimeFormat.print(LocalDate.now())

  fun canShow(): Boolean {
    val currentValue = settingMap.getString( SETTING_KEY_DATE, "")
    // Comparing plain strings works because both values come from the same pattern.
    return currentValue != currentDateString()
  }

  @Throws(DatabaseException::class)
  fun setDismissed() {
    currentDateString()
    settingMap.set(SETTING_KEY_DATE, currentDateString())
    settingMap.save()
  }

  companion object {
    private const val SETTING_KEY_DATE = "last_shown"
  }

}
