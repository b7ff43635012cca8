/*
 * Holds one budget row of the permission list with the permission type ids granted on it.
 */
package com.pellalix.budget.app.data.repository.permissions

import com.pellalix.budget.app.data.domain.BudgetID
import com.pellalix.budget.app.data.domain.UserID

data class UserBudgetPermission(
    val userId: UserID,
    val budgetId: BudgetID,
    val budgetName: String,
    val permissions: Set<Int>
)
