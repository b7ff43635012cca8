/*
 * Declares the analytics descriptors and bindings. A single AnalyticsLogger is built from the
 * definition context and recycled per RecycleOn.DEFAULT. Each Analytics consumer gets its own
 * AnalyticsComponent built from the provided context.
 */
package com.pellalix.budget.app.system.component.analytics

import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val analyticsDescriptor = createDescriptor<Analytics>()

val screenNameDescriptor = createDescriptor<String>()

val analyticsModule = declareModule {
    single(RecycleOn.DEFAULT) { AnalyticsLogger(definitionContext()) }
    // Every injection of analyticsDescriptor builds a new AnalyticsComponent.
    factory(analyticsDescriptor) { AnalyticsComponent(providedContext()) }
}
