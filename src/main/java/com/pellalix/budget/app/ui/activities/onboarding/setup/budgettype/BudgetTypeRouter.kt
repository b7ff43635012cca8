/*
 * Navigation callbacks for the budget-type screen's back, next and collaboration actions.
 */
package com.pellalix.budget.app.ui.activities.onboarding.setup.budgettype

interface BudgetTypeRouter {
    fun budgetTypeGoBack()
    fun budgetTypeComplete()
    fun budgetTypeCollaborate()
}
