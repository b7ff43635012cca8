/*
 * Stores the push device token and a sent-to-server flag in a private SharedPreferences file whose
 * name comes from DevUtil.makePrefix. Storing a different token resets the flag, so the new token
 * counts as not yet sent until setSentToServer is called. Every write uses commit, which finishes
 * synchronously.
 */
package com.pellalix.budget.databaseservices.impl.data

import android.content.Context
import com.pellalix.budget.app.system.dev.DevUtil
import com.pellalix.budget.databaseservices.impl.Data
import com.pellalix.budget.databaseservices.impl.DataService
import com.pellalix.budget.databaseservices.service.data.FCMService

public class FCMServiceImpl(data: Data) : DataService(data), FCMService {
  public companion object {
    private val KEY_PREFS: String = DevUtil.makePrefix("FCMServicePrefs")
    private var KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN"
    private var KEY_IS_SENT_TO_SERVER = "KEY_IS_SENT_TO_SERVER"
  }

  /**
   * This tests only whether the key is present, and it stays true until clearData runs.
   */
  override fun hasToken(): Boolean {
    val sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)

    return sp.contains(KEY_DEVICE_TOKEN)
  }

  override fun getDeviceToken(): String? {
    val sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)

    return sp.getString(KEY_DEVICE_TOKEN, null)
  }

  override fun isSentToServer(): Boolean {
    val sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)

    return sp.getBoolean(KEY_IS_SENT_TO_SERVER, false)
  }

  override fun setDeviceToken(deviceToken: String) {
    val sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)

    // An unchanged token causes no write, which keeps an earlier true sent flag.
    if (deviceToken != this.deviceToken) {
      sp.edit()
          .putString(KEY_DEVICE_TOKEN, deviceToken)
          .putBoolean(KEY_IS_SENT_TO_SERVER, false)
          .commit()
    }
  }

  override fun setSentToServer() {
    val sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)

    sp.edit().putBoolean(KEY_IS_SENT_TO_SERVER, true).commit()
  }

  /**
   * This removes both keys, so hasToken and isSentToServer then return false.
   */
  override fun clearData() {
    val sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE)

    sp.edit().clear().commit()
  }
}
