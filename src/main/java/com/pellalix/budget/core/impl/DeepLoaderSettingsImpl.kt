/*
 * Keeps the progress of a backward-paging transaction load for one entity as a single JSON string
 * in LocalPreferences. Each public method rereads the stored string into a fresh Data snapshot,
 * and each mutating method writes the whole snapshot back with save(), so nothing is cached
 * between calls. needLoad() seeds a three-year done frame on first use and reopens loading once
 * that frame's end is more than three days old. Callers then read the start, end and skip count,
 * report progress with setLoadProgress and finish with setLoadDone.
 */
package com.pellalix.budget.core.impl

import android.content.Context
import com.pellalix.budget.app.system.preferences.LocalPreferences
import com.pellalix.budget.common.base.Log
import com.pellalix.budget.syncservices.transactionsautosync.DeepLoaderSettings
import com.pellalix.budget.utils.extensions.optDateTime
import com.pellalix.budget.utils.extensions.putDateTime
import org.joda.time.DateTime
import org.json.JSONObject

internal class DeepLoaderSettingsImpl(
  private val context: Context,
  private val entityKey: String
) : DeepLoaderSettings {

  /**
   * Appending entityKey gives each entity its own stored record.
   */
  private val preferencesKey: String = "KEY_TRANSACTION_DEEP_LOADER_MAP-$entityKey"

  /**
   * Absent JSON keys leave frames null, the skip count 0 and isNeedLoad false, while isFirstSync
   * defaults to true.
   */
  private inner class Data(json: JSONObject) {
    @Volatile internal var doneFrameStart: DateTime? = null
    @Volatile internal var doneFrameEnd: DateTime? = null
    @Volatile internal var isNeedLoad: Boolean = false
    @Volatile internal var isFirstSync: Boolean = false
    @Volatile internal var loadFrameStart: DateTime? = null
    @Volatile internal var loadFrameEnd: DateTime? = null
    @Volatile internal var loadFrameSkipCount: Int = 0

    init {
      try {
        doneFrameStart = json.optDateTime("doneFrameStart")
        doneFrameEnd = json.optDateTime("doneFrameEnd")
        isFirstSync = json.optBoolean("isFirstSync", true)
        isNeedLoad = json.optBoolean("isNeedLoad", false)
        loadFrameStart = json.optDateTime("loadFrameStart")
        loadFrameEnd = json.optDateTime("loadFrameEnd")
        loadFrameSkipCount = json.optInt("loadFrameSkipCount", 0)
      } catch (e: Exception) {
        Log.getInstance().warning(e)
      }
    }

    /**
     * Replaces the whole stored string, so each field must be set on the snapshot before this
     * call.
     */
    internal fun save() {
      val json = JSONObject()
      json.putDateTime("doneFrameStart", doneFrameStart)
      json.putDateTime("doneFrameEnd", doneFrameEnd)

      json.put("isNeedLoad", isNeedLoad)
      json.put("isFirstSync", isFirstSync)

      json.putDateTime("loadFrameStart", loadFrameStart)
      json.putDateTime("loadFrameEnd", loadFrameEnd)
      json.put("loadFrameSkipCount", loadFrameSkipCount)

      LocalPreferences.setString(context, preferencesKey, json.toString())
    }
  }

  /**
   * A malformed stored string falls back to an empty object, so the entity reads as never loaded.
   */
  private fun data(): Data {
    val json = LocalPreferences.getString(context, preferencesKey, "{}")

    var jsonObject: JSONObject
    try {
      jsonObject = JSONObject(json)
    } catch (e: Exception) {
      Log.getInstance().warning(e)
      jsonObject = JSONObject()
    }

    return Data(jsonObject)
  }

  override fun needLoad(): Boolean {
    val d = data()

    // On first use at time T, the done frame becomes T minus three years to T, and loading starts
    // at its start with no end yet.
    if (d.doneFrameStart == null && d.doneFrameEnd == null) {
      d.doneFrameEnd = DateTime.now()
      d.doneFrameStart = d.doneFrameEnd!!.minusYears(3)

      d.loadFrameStart = d.doneFrameStart
      d.loadFrameEnd = null
      d.isNeedLoad = true
      d.loadFrameSkipCount = 0
      d.save()
    }

    // If doneFrameEnd was five days ago, the trigger three days ago is later, so loading reopens
    // from fifteen days ago, overlapping ten days already loaded, and doneFrameEnd moves to now.
    if (!d.isNeedLoad) {
      val triggerTime = DateTime.now().minusDays(3)
      if (triggerTime.millis > d.doneFrameEnd!!.millis) {
        d.loadFrameStart = d.doneFrameEnd!!.minusDays(10)
        d.loadFrameEnd = null
        d.loadFrameSkipCount = 0
        d.isNeedLoad = true
        d.doneFrameEnd = DateTime.now()
        d.save()
      }
    }

    return d.isNeedLoad
  }

  override fun isFirstSync(): Boolean {
    return data().isFirstSync
  }

  override fun getStartTime(): DateTime? {
    return data().loadFrameStart
  }

  override fun getEndTime(): DateTime? {
    return data().loadFrameEnd
  }

  override fun getSkipCount(): Int {
    return data().loadFrameSkipCount
  }

  /**
   * loadFrameEnd holds the oldest date reached so far, and skipCount the offset to resume from.
   */
  override fun setLoadProgress(minDateTime: DateTime?, skipCount: Int) {
    val d = data()
    d.loadFrameEnd = minDateTime
    d.loadFrameSkipCount = skipCount
    d.save()
  }

  /**
   * Clears only the load frame and keeps the done frame, so the next needLoad measures staleness
   * from doneFrameEnd.
   */
  override fun setLoadDone() {
    val d = data()
    d.isNeedLoad = false
    d.isFirstSync = false
    d.loadFrameStart = null
    d.loadFrameEnd = null
    d.loadFrameSkipCount = 0
    d.save()
  }
}
