/*
 * Stores DateTime values in JSON as epoch milliseconds; a missing or unreadable value reads back
 * as null, and writing null removes the key.
 */
@file:JvmName("JSONExtensionsKt")

package com.pellalix.budget.utils.extensions

import org.joda.time.DateTime
import org.json.JSONObject

fun JSONObject.optDateTime(key: String): DateTime? {
    return if (has(key)) {
        try {
            DateTime(getLong(key))
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

fun JSONObject.putDateTime(key: String, value: DateTime?) {
    if (value == null || put(key, value.millis) == null) {
        remove(key)
    }
}
