/*
 * Declares a module that, within the providing context, answers the plan-progress service
 * descriptor with a BudgetItemProgressServiceComponent.
 */
package com.pellalix.budget.app.ui.fragments.overview.subpages.title

import com.pellalix.budget.app.ui.fragments.overview.data.BudgetItemProgressServiceComponent
import com.pellalix.budget.app.ui.fragments.overview.data.budgetPlanProgressServiceDescriptor
import net.dalronix.core.component.di.ModuleDefinition
import net.dalronix.core.component.di.declareModule

internal val TotalItemProgressModule: ModuleDefinition = declareModule {
    factory(budgetPlanProgressServiceDescriptor) {
        // The component is built on the context that provides it, so it sees that context's
        // injected ids.
        BudgetItemProgressServiceComponent(providedContext())
    }
}
