/*
 * Reads one saved chart series back from JSON written by SavedCategoryChartItem.toJson. All four
 * keys must be present, since the org.json getters throw JSONException when a key is missing or
 * cannot be converted.
 */
@file:JvmName("SavedCategoryChartItemKt")

package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import com.pellalix.budget.core.id.ID
import org.json.JSONObject

fun JSONObject.parseAsSavedCategoryChartItem(): SavedCategoryChartItem {
    val id = ID.fromString(getString("id"))
    val includeSubCategories = getBoolean("includeSubCategories")
    val isDirectItem = getBoolean("isDirectItem")
    val isEnabled = getBoolean("isEnabled")
    return SavedCategoryChartItem(
        id = id,
        includeSubCategories = includeSubCategories,
        isDirectItem = isDirectItem,
        isEnabled = isEnabled
    )
}
