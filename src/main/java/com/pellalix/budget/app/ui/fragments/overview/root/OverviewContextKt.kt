/*
 * Declares the overview module, which builds the stats-period entity as a constant entity wrapping
 * the provided stats period.
 */
@file:JvmName("OverviewContextKt")

package com.pellalix.budget.app.ui.fragments.overview.root

import com.pellalix.budget.app.system.component.statsPeriodDescriptor
import com.pellalix.budget.app.system.component.statsPeriodEntityDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.entity.base.ConstantEntity

internal val OverviewModule = declareModule {
    factory(statsPeriodEntityDescriptor) {
        // The period is read when the entity is built and is then held unchanged.
        val period = provided(statsPeriodDescriptor)
        ConstantEntity(providedContext(), period)
    }
}
