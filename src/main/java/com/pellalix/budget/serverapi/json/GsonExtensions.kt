/*
 * Holds one shared Gson instance with default settings for JSON work.
 */
package com.pellalix.budget.serverapi.json

import com.google.gson.Gson

val GSON = Gson()
