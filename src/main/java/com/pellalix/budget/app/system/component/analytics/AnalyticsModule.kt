package com.pellalix.budget.app.system.component.analytics

import net.dalronix.core.component.di.RecycleOn
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val AnalyticsDescriptor = createDescriptor<Analytics>()

val ScreenNameDescriptor = createDescriptor<String>()

val AnalyticsModule = declareModule {
    // One AnalyticsLogger is shared by everyone who injects it.
    single(RecycleOn.DEFAULT) { AnalyticsLogger(definitionContext()) }
    // Every injection of AnalyticsDescriptor builds a new AnalyticsComponent.
    factory(AnalyticsDescriptor) { AnalyticsComponent(providedContext()) }
}
