/*
 * Lets a dialog call back into its host activity for two budget actions.
 */
package com.pellalix.budget.app.ui.activities.budget.list

interface BaseManageBudgetsActivity {
    fun createNewBudgetFromDialog()
    fun collaborateBudgetFromDialog()
}
