/*
 * Enumerates the budget types offered during onboarding, each pairing a drawable icon resource
 * with a string resource for its label. The declaration order fixes each value's ordinal.
 */
package com.pellalix.budget.app.ui.activities.onboarding.data

import com.pellalix.budget.R

enum class BudgetType(
    val iconRes: Int,
    val nameRes: Int
) {

    MyBudget(
        R.drawable.ic_onboarding_budget_type_1,
        R.string.Onboarding_BudgetType_1_MyBudget
    ),

    FamilyBudget(
        R.drawable.ic_onboarding_budget_type_2,
        R.string.Onboarding_BudgetType_2_FamilyBudget
    ),

    BusinessBudget(
        R.drawable.ic_onboarding_budget_type_3,
        R.string.Onboarding_BudgetType_3_BusinessBudget
    ),

    ConnectedBudget(
        R.drawable.ic_onboarding_budget_type_4,
        R.string.Onboarding_BudgetType_4_ConnectToExistingBudget
    ),

}
