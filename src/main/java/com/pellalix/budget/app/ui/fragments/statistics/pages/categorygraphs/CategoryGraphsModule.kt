/*
 * Sets up dependency injection for the category graphs page: it declares a descriptor for a
 * generic event and a module binding the graph items repository.
 */
package com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs

import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.GraphItemsRepositoryComponent
import com.pellalix.budget.app.ui.fragments.statistics.pages.categorygraphs.data.graphItemsRepositoryDescriptor
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule
import net.dalronix.core.component.entity.entities.GenericEvent

val addCategoryEventDescriptor = createDescriptor<GenericEvent>()

val CategoryGraphsModule = declareModule {

    // Registered as a single, so one repository instance is built from the module's definition
    // context and shared by all who inject this descriptor.
    single(graphItemsRepositoryDescriptor) {
        GraphItemsRepositoryComponent(definitionContext())
    }

}
