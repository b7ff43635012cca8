package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.app.system.component.updates.EventBus
import com.pellalix.budget.app.system.component.updates.EventBusFactory
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val EventBusDescriptor = createDescriptor<EventBus>()

val EventBusFactoryDescriptor = createDescriptor<EventBusFactory>()

val UserSessionModule = declareModule {

    single(EventBusFactoryDescriptor) { EventBusFactory(inject(AppMessagingServiceDescriptor)) }

    // Factory plus providedContext(): each injecting component gets its own EventBus tied to its
    // own context, while the EventBusFactory above stays shared.
    factory(EventBusDescriptor) {
        EventBus(
                messagingService = inject(AppMessagingServiceDescriptor),
                context = providedContext()
        )
    }
}
