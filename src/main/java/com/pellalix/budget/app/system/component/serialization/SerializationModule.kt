/*
 * Registers one shared SerializationServiceComponent under serializationServiceDescriptor, built
 * from the module's definition context.
 */
package com.pellalix.budget.app.system.component.serialization

import net.dalronix.core.component.di.declareModule

val serializationModule = declareModule {
    single(serializationServiceDescriptor) {
        SerializationServiceComponent(definitionContext())
    }
}
