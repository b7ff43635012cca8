/*
 * Holds one chart series for a budget item, together with its color and flags, and builds the name
 * shown for it.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data

import android.content.Context
import com.pellalix.budget.R
import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.core.id.ID

data class GraphItem(
    val isEnabled: Boolean,
    val transactionType: TransactionType,
    val budgetItemId: ID,
    val name: String,
    val color: Int,
    val includeSubCategories: Boolean,
    val isDirectItem: Boolean
) {

    /**
     * Identity is the budget item id plus includeSubCategories, so the same item can appear twice
     * with different subcategory flags; name, color and isEnabled are ignored.
     */
    fun isSame(other: GraphItem): Boolean {
        return this.budgetItemId == other.budgetItemId && includeSubCategories == other.includeSubCategories
    }

    /**
     * Direct items pass the stored name as the format argument of the
     * Category_SelfChild_DirectName resource.
     */
    fun getName(context: Context): String {
        val name = if (isDirectItem) {
            context.getString(R.string.Category_SelfChild_DirectName, name)
        } else {
            name
        }
        return name
    }

}
