/*
 * Immutable data for one selector row. subItems nests items of the same type to form a tree. The
 * row view model reads level and isExpanded directly.
 */
package com.pellalix.budget.app.ui.fragments.statistics.categoryselector.list

import com.pellalix.budget.app.data.domain.TransactionType
import com.pellalix.budget.core.id.ID

data class CategorySelectionItem(
    val parentId: ID?,
    val id: ID,
    val transactionType: TransactionType,
    val name: String,
    val expandable: Boolean,
    val subItems: List<CategorySelectionItem>,
    val includeSubItems: Boolean,
    val type: CategorySelectorType,
    val level: Int,
    val isExpanded: Boolean
)
