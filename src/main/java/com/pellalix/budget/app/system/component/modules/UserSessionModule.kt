/*
 * Provides the event bus parts for the user session, a single EventBusFactory and factory-built
 * EventBus objects, both taking the service behind appMessagingServiceDescriptor.
 */
package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.system.component.updates.EventBus
import com.pellalix.budget.app.system.component.updates.EventBusFactory
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val eventBusDescriptor = createDescriptor<EventBus>()

val eventBusFactoryDescriptor = createDescriptor<EventBusFactory>()

val userSessionModule = declareModule {

    single(eventBusFactoryDescriptor) { EventBusFactory(inject(appMessagingServiceDescriptor)) }

    // Each EventBus also gets providedContext() as its context.
    factory(eventBusDescriptor) {
        EventBus(
                service = inject(appMessagingServiceDescriptor),
                context = providedContext()
        )
    }
}
