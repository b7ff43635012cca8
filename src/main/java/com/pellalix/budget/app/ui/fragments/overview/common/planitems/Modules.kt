/*
 * Declares two DI modules that register factories under the same planItemsRepositoryDescriptor,
 * each building its repository component from the provided context.
 */
package com.pellalix.budget.app.ui.fragments.overview.common.planitems

import com.pellalix.budget.app.ui.fragments.overview.data.PlanItemsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.overview.data.PlanWarningItemsInfoRepositoryComponent
import com.pellalix.budget.app.ui.fragments.overview.data.planItemsRepositoryDescriptor
import net.dalronix.core.component.di.declareModule

val planItemsProgressModule = declareModule {
    factory(planItemsRepositoryDescriptor) {
        PlanItemsRepositoryComponent(providedContext())
    }
}

val planWarningItemsProgressModule = declareModule {
    // Uses the same descriptor as planItemsProgressModule, so consumers request either component
    // through one key.
    factory(planItemsRepositoryDescriptor) {
        PlanWarningItemsInfoRepositoryComponent(providedContext())
    }
}
