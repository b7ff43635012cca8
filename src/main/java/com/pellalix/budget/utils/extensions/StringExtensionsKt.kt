/*
 * Parses a nullable string into a JSONObject: null gives an empty object, and invalid JSON either
 * rethrows or logs a warning and yields an empty object.
 */
@file:JvmName("StringExtensionsKt")

package com.pellalix.budget.utils.extensions

import com.pellalix.budget.common.base.Log

import org.json.JSONObject

fun String?.toJSONObject(throwOnError: Boolean = false): JSONObject {
    return if (this == null) {
        JSONObject()
    } else {
        try {
            JSONObject(this)
        } catch (e: Exception) {
            if (throwOnError) {
                throw e
            }
            Log.getInstance().warning(e)
            JSONObject()
        }
    }
}
