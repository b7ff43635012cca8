/*
 * Holds the stored part of one chart series and writes it as a JSON object: the id as a string
 * plus three boolean flags, the form parseAsSavedCategoryChartItem reads back.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import com.pellalix.budget.core.id.ID
import org.json.JSONObject

class SavedCategoryChartItem(
    val id: ID,
    val includeSubCategories: Boolean,
    val isDirectItem: Boolean,
    val isEnabled: Boolean
) {

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id.toString())
        jsonObject.put("includeSubCategories", includeSubCategories)
        jsonObject.put("isDirectItem", isDirectItem)
        jsonObject.put("isEnabled", isEnabled)
        return jsonObject
    }

}
