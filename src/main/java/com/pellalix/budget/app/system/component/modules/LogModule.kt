/*
 * Registers the result of Log.getInstance() under LogDescriptor and lets any Context resolve it.
 */
package com.pellalix.budget.app.system.component.modules

import com.pellalix.budget.common.base.Log
import net.dalronix.core.component.context.Context
import net.dalronix.core.component.di.createDescriptor
import net.dalronix.core.component.di.declareModule

val LogDescriptor = createDescriptor<Log>()

val logModule = declareModule {
    single(LogDescriptor) { Log.getInstance() }
}

/**
 * The lookup runs through the context's provider, so logModule must be among the modules it
 * serves.
 */
fun Context.injectLog(): Log {
    return provider.inject(LogDescriptor)
}
