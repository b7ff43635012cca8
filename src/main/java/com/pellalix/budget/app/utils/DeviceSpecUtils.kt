/*
 * Records this device's manufacturer, brand, model, Android version and SDK level as a JSON user
 * setting, and pushes it when any field has changed. On a background thread it reads the stored
 * setting named after the device id and updates the JSON field by field through the put helpers.
 * Only if one of those helpers reports a change does it save the setting and ask for a sync.
 */
package com.pellalix.budget.app.utils

import android.content.Context
import android.os.Build
import com.pellalix.budget.common.usersettings.UserSettingsSpec
import com.pellalix.budget.databaseservices.dto.usersettings.SaveUserSettingsDto
import com.pellalix.budget.utils.extensions.toJSONObject
import com.pellalix.budget.utils.rx.onBackgroundThread
import com.pellalix.budget.utils.rx.runnableWithBeanContext
import org.json.JSONObject

object DeviceSpecUtils {

    fun storeDeviceSpecs(context: Context) {
        onBackgroundThread().scheduleDirect(context.runnableWithBeanContext { beanContext ->
            val databaseService = beanContext.databaseService
            val myUserService = databaseService.myUserService
            val myDeviceId = myUserService.myDeviceId
            val userSettingsService = beanContext.databaseService.userSettingsService
            val name = UserSettingsSpec.DeviceSpecs.nameFromDeviceId(myDeviceId)
            val specsJson = userSettingsService.getValue("android_device_specs", name)
            val specs = specsJson.toJSONObject(false)
            // listOf evaluates every put before contains runs, so all changed fields are written
            // into specs; a short-circuiting any would stop after the first change.
            val shouldPush = listOf(
                put(specs, "manufacturer", Build.MANUFACTURER),
                put(specs, "brand", Build.BRAND),
                put(specs, "model", Build.MODEL),
                put(specs, "android_version", Build.VERSION.RELEASE),
                put(specs, "sdk_version", Build.VERSION.SDK_INT)
            ).contains(true)
            if (shouldPush) {
                val dto = SaveUserSettingsDto()
                dto.type = "android_device_specs"
                dto.name = UserSettingsSpec.DeviceSpecs.nameFromDeviceId(myDeviceId)
                dto.value = specs.toString()
                beanContext.databaseService.userSettingsService.save(dto)
                beanContext.syncTriggerService.syncOnDemand()
            }
        })
    }

    private fun put(data: JSONObject, key: String, value: String?): Boolean {
        // A null value becomes the text "null", and optString gives an empty string for a missing
        // key, so a missing key counts as a change unless the new value is empty.
        val newValueString = value.toString()
        val currentValue = data.optString(key)
        if (newValueString != currentValue) {
            data.put(key, newValueString)
            return true
        }
        return false
    }

    private fun put(data: JSONObject, key: String, value: Int): Boolean {
        // The default -1 makes a missing key differ from any real SDK level. For example, with
        // nothing stored and SDK_INT 30, -1 != 30, so the key is written and true is returned.
        val currentValue = data.optInt(key, -1)
        if (value != currentValue) {
            data.put(key, value)
            return true
        }
        return false
    }

}
