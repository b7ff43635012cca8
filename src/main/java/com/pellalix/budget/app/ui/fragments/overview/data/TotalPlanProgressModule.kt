/*
 * Registers a factory that builds a BudgetPlanProgressServiceComponent from the provided context
 * for budgetPlanProgressServiceDescriptor.
 */
package com.pellalix.budget.app.ui.fragments.overview.data

import net.dalronix.core.component.di.declareModule

val totalPlanProgressModule = declareModule {
    factory(
        descriptor = budgetPlanProgressServiceDescriptor,
        element = { BudgetPlanProgressServiceComponent(providedContext()) }
    )
}
