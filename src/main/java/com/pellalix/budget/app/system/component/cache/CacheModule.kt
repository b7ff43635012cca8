package com.pellalix.budget.app.system.component.cache

import net.dalronix.core.component.di.declareModule

val CacheModule = declareModule {
    // Registered as single, so every injection of CacheServiceDescriptor shares one component.
    single(CacheServiceDescriptor) {
        CacheServiceComponent(definitionContext())
    }
}
