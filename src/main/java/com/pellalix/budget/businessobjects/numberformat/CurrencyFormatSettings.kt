/*
 * Lists the display formats a currency offers and stores the user's choice for each currency.
 * CurrencyInfo is fetched from BusinessService once per id and kept in a map. The chosen type is
 * kept under "type" in a user setting named from the currency code, and setActive saves it and
 * then sends a UserCurrency SettingsChange message.
 */
package com.pellalix.budget.businessobjects.numberformat

import com.pellalix.budget.businessobjects.info.CurrencyInfo
import com.pellalix.budget.businessservices.api.BusinessService
import com.pellalix.budget.common.observatory.AppMessagingService
import com.pellalix.budget.common.observatory.MsgAction
import com.pellalix.budget.common.observatory.MsgDataType
import com.pellalix.budget.common.usersettings.UserSettingsSpec
import com.pellalix.budget.databaseservices.service.data.UserSettingsService

class CurrencyFormatSettings(
  private val messagingService: AppMessagingService,
  private val businessService: BusinessService,
  private val userSettingsService: UserSettingsService
) {

  private val currencies = mutableMapOf<Int, CurrencyInfo>()

  /**
   * Entries are never removed, so a currency's info stays as first fetched for the lifetime of
   * this instance.
   */
  private fun currencyInfo(id: Int): CurrencyInfo {
    if (!currencies.containsKey(id)) {
      val currencyInfo = businessService.getCurrencyInfo(id)
      currencies[id] = currencyInfo
    }
    return currencies[id]!!
  }

  /**
   * The order is mark, short native name, then code; the first two appear only when set, so the
   * list always contains at least the code entry.
   */
  fun getTypesForId(currencyId: Int): List<CurrencyFormat> {
    val info = currencyInfo(currencyId)
    val types = mutableListOf<CurrencyFormat>()

    info.markName?.let { types.add(CurrencyFormat(currencyId, "mark", it)) }
    info.shortNativeName?.let { types.add(CurrencyFormat(currencyId, "short_native_name", it)) }
    types.add(CurrencyFormat(currencyId, "code", info.codeName))

    return types
  }

  private fun getDefaultType(currencyId: Int): String {
    val info = currencyInfo(currencyId)
    val defaultType = info.defaultFormat
    val typesForId = getTypesForId(currencyId)
    // Falls back to the first listed type when defaultFormat names a type this currency lacks: for
    // example, "mark" with no markName gives "short_native_name" if that is present, else "code".
    return if (typesForId.any { it.type == defaultType }) defaultType else typesForId[0].type
  }

  fun getActiveType(currencyId: Int): String {
    val info = currencyInfo(currencyId)
    val settingName = UserSettingsSpec.CurrencyFormatSettings.obtainNameByCode(info.codeName)
    val settingMap = userSettingsService.getAsMap("currency_format_settings", settingName)
    // Precedence is the stored user choice, then getDefaultType, which checks the currency's
    // defaultFormat.
    val type = settingMap.getString("type")
    return type ?: getDefaultType(currencyId)
  }

  fun setActive(format: CurrencyFormat) {
    val info = currencyInfo(format.currencyId)
    val settingName = UserSettingsSpec.CurrencyFormatSettings.obtainNameByCode(info.codeName)
    val settingMap = userSettingsService.getAsMap("currency_format_settings", settingName)
    settingMap.set("type", format.type)
    settingMap.save()
    // The message is sent only after save returns.
    messagingService.newMessage()
      .withDataType(MsgDataType.UserCurrency)
      .withAction(MsgAction.SettingsChange)
      .send()
  }

}
