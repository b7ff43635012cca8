package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRepository
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.TimeMetricRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.TimeMetricRepositoryDescriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val GraphRepositoryDescriptor = createDescriptor<GraphRepository>()

val GraphsModule = declareModule {
    // definitionContext() binds each repository to the context where this module is declared, not
    // to whichever component first injects it.
    single(GraphRepositoryDescriptor) { GraphRepositoryComponent(definitionContext()) }
    // Same binding as the graph repository, so both share that lifetime.
    single(TimeMetricRepositoryDescriptor) { TimeMetricRepositoryComponent(definitionContext()) }
}
