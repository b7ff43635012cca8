/*
 * Carries the display data for one budget row, with an optional owner name and a selection flag.
 */
package com.pellalix.budget.mvvm.menu.side

import com.pellalix.budget.core.id.ID

data class BudgetListItem(
    val id: ID,
    val name: String,
    val ownerName: String?,
    val isSelected: Boolean,
)
