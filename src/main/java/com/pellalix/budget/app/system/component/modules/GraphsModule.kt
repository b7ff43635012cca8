/*
 * Registers the graph repository and the time metric repository, each built by its component class
 * from the definitionContext() of its registration lambda.
 */
package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRepository
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.GraphRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.TimeMetricRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.common.graphs.component.timeMetricRepositoryDescriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

/**
 * This is the key that callers use to resolve GraphRepository, while the time metric key comes
 * from the component package.
 */
val graphRepositoryDescriptor = createDescriptor<GraphRepository>()

val graphsModule = declareModule {
    // Each component is given the definition context when it is constructed.
    single(graphRepositoryDescriptor) { GraphRepositoryComponent(definitionContext()) }
    single(timeMetricRepositoryDescriptor) { TimeMetricRepositoryComponent(definitionContext()) }
}
