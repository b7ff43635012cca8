package com.pellalix.budget.app.system.component.cache

import net.dalronix.core.component.di.declareModule

val cacheModule = declareModule {
    // Registered as single, so every injection of cacheServiceDescriptor shares one component.
    single(cacheServiceDescriptor) {
        CacheServiceComponent(definitionContext())
    }
}
